/*
 * Stand-in for a subscriber record of the operator's RBT platform (the server behind
 * rbt_server_host_url): service statuses, balance, library, settings, groups, pushes and gifts of
 * one MSISDN. Kept in memory by RbtServer.
 */
package stub.rbt;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Subscriber {

    /** A tone setting (settone.do): settype 2 default, 3 group, 4 caller, 6 scene. */
    static final class Setting {
        String setid, settype, tonecode, toneboxid, callernumber, timetype, starttime, endtime, duration;
        long ts;
    }

    static final class Group {
        String groupcode, groupname;
        /** member number to name */
        final Map<String, String> members = new LinkedHashMap<>();
    }

    final String msisdn;
    /** RBTStatus: 1 before opening the account, 2 active. */
    int rbtstatus = 1;
    int scenerbtstatus = 2;
    int prayerrbtstatus = 2;
    long balance;
    long points;
    /** ccode to purchase time */
    final Map<String, String> tones = new LinkedHashMap<>();
    /** toneboxid to purchase time */
    final Map<String, String> boxes = new LinkedHashMap<>();
    final List<Setting> settings = new ArrayList<>();
    final Map<String, Group> groups = new LinkedHashMap<>();
    /** the last bindpushinfo.do: pushtype, pushchannelid, pushuserid */
    String[] push;

    Subscriber(String msisdn, long balance, long points) {
        this.msisdn = msisdn;
        this.balance = balance;
        this.points = points;
    }

    boolean isRbtUser() {
        return rbtstatus != 1 && rbtstatus != 4;
    }

    Setting setting(String setid) {
        for (Setting s : settings) {
            if (s.setid.equals(setid)) {
                return s;
            }
        }
        return null;
    }

    Setting settingOf(String settype, String callernumber) {
        for (Setting s : settings) {
            if (s.settype.equals(settype) && (callernumber == null || callernumber.equals(s.callernumber))) {
                return s;
            }
        }
        return null;
    }

    int count(String settype) {
        int n = 0;
        for (Setting s : settings) {
            if (s.settype.equals(settype)) {
                n++;
            }
        }
        return n;
    }
}
