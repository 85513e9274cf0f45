/*
 * Holds a scene catalog read from a catalog element: id, name, tone list, and the SceneProfileTone
 * matching the id. Setting the id resolves that profile at once; the profile converts an entered
 * count into a duration with a fixed per-profile rate and supplies its unit label from string
 * resources.
 */
package com.norrifen.ranan.model;

import com.norrifen.common.xml.RootElement;
import com.norrifen.ranan.R;
import com.norrifen.ranan.application.RBTApplication;

import java.util.List;

@RootElement(name = "catalog")
public class SceneCatalog {
    private String catalogid;
    private String name;
    private List<ToneContent> content;

    public SceneProfileTone getProfileTone() {
        return profileTone;
    }

    /**
     * Derived field, filled only by setCatalogid, so it stays null until an id is set.
     */
    private SceneProfileTone profileTone;

    public String getCatalogid() {
        return catalogid;
    }

    /**
     * catalogid is assigned before the lookup, so when no profile matches and the lookup throws,
     * the new id is stored while profileTone keeps its previous value.
     */
    public void setCatalogid(String catalogid) {
        this.catalogid = catalogid;
        this.profileTone = SceneProfileTone.matchSceneProfileToneByCatalogid(catalogid);
    }

    public String getName() {
        return name;
    }

    public void setName(String catalogName) {
        this.name = catalogName;
    }

    public List<ToneContent> getContent() {
        return content;
    }

    public void setContent(List<ToneContent> content) {
        this.content = content;
    }

    /**
     * Each constant supplies a unit-label resource and a rate that multiplies the entered count,
     * e.g. VACATION at 1440 turns 2 into 2880 and PRAYER at 60 turns 15 into 900, while MEETING
     * and CUSTOMIZED return the count unchanged.
     */
    public enum SceneProfileTone {
        MEETING_PROFILE_TONE {
            @Override
            protected int getDisplayTimeUnitResId() {
                return R.string.scene_meetting_display_time_unit;
            }

            @Override
            protected int getTimeUnitRate() {
                return 1;
            }

        },
        VACATION_PROFILE_TONE {
            @Override
            protected int getDisplayTimeUnitResId() {
                return R.string.scene_vacation_display_time_unit;
            }

            @Override
            protected int getTimeUnitRate() {
                return 1440;
            }
        },
        MARRIAGE_PROFILE_TONE {
            @Override
            protected int getDisplayTimeUnitResId() {
                return R.string.scene_marriage_display_time_unit;
            }

            @Override
            protected int getTimeUnitRate() {
                return 1440;
            }
        },
        TRAVEL_PROFILE_TONE {
            @Override
            protected int getDisplayTimeUnitResId() {
                return R.string.scene_travel_display_time_unit;
            }

            @Override
            protected int getTimeUnitRate() {
                return 1440;
            }
        },
        PRAYER_PROFILE_TONE {
            @Override
            protected int getDisplayTimeUnitResId() {
                return R.string.scene_prayer_display_time_unit;
            }

            @Override
            protected int getTimeUnitRate() {
                return 60;
            }
        },
        CUSTOMIZED_PROFILE_TONE {
            @Override
            protected int getDisplayTimeUnitResId() {
                return R.string.scene_customized_display_time_unit;
            }

            @Override
            protected int getTimeUnitRate() {
                return 1;
            }

        };

        /**
         * Starts null on every constant and is filled only through setCatalogid; enum constants
         * are single shared instances, so a value set here holds process-wide.
         */
        private String catalogid;

        public String getCatalogid() {
            return catalogid;
        }

        public void setCatalogid(String catalogid) {
            this.catalogid = catalogid;
        }

        public String getDisplayTimeUnit() {
            return RBTApplication.getInstance().getString(getDisplayTimeUnitResId());
        }

        public int getDuaration(int time) {
            return time * getTimeUnitRate();
        }

        /**
         * Throws the same exception as the lookup when the id matches no profile.
         */
        public static int getDuarationByCatalogid(String catalogid, int time) {
            return matchSceneProfileToneByCatalogid(catalogid).getDuaration(time);
        }

        protected abstract int getDisplayTimeUnitResId();

        protected abstract int getTimeUnitRate();

        /**
         * Scans the constants in declaration order and returns the first whose stored catalogid
         * equals the argument; a null argument or an id no constant holds ends in
         * UnsupportedOperationException, never null.
         */
        public static SceneProfileTone matchSceneProfileToneByCatalogid(String catalogid) {
            SceneProfileTone[] profileTones = SceneProfileTone.values();
            if (profileTones != null && catalogid != null) {
                for (SceneProfileTone profileTone : profileTones) {
                    if (catalogid.equals(profileTone.getCatalogid())) {
                        return profileTone;
                    }
                }
            }
            throw new UnsupportedOperationException("Invalid catalogid:" + catalogid);
        }
    }
}
