package com.norrifen.ranan.global;

/**
 * Message position.
 *  <style type="text/css">
 * keyword {
 * color:black
 * }
 * </style>
 * <table border="2">
 * <tr>
 * <td> keyword </td>
 * <td> usage </td>
 * </tr>
 * <tr>
 * <td> MessageTypes </td>
 * <td> Message position</td>
 * </tr>
 * <tr>
 * <td> InitialInfoMessage </td>
 * <td> Message for initial information </td>
 * </tr>
 * <tr>
 * <td> ProfileRbtMessage </td>
 * <td> Message for profile rbt </td>
 * </tr>
 * <tr>
 * <td> PromotionMessage </td>
 * <td> Message for promotion </td>
 * </tr>
 * </table>
 */
public interface MessageTypes {

    // initialize information type
    interface InitialInfoMessage {
        /**
         * Each group starts at a multiple of 1024 * 1024, here 1048576, with members at BASE + 1,
         * BASE + 2 and so on. That keeps every value above the largest server code in
         * ServerErrorCodes (1000000).
         */
        int BASE = 1024 * 1024;
        int INIT_REQUEST_SUCCESS = BASE + 1;
        int INIT_REQUEST_FAILED = BASE + 2;
    }

    // profile rbt type
    interface ProfileRbtMessage {
        /**
         * 3145728. New groups need a base that is not yet taken.
         */
        int BASE = 1024 * 1024 * 3;
        int PROFILE_RBT_ALARM_EXCUTION = BASE + 1;
        int PROFILE_RBT_SET_CURRENT_SET_ITEM = BASE + 2;
        int PROFILE_RBT_LOGIN_SUCCESS_MSG = BASE + 3;
    }
    //Promotion rbt
    interface PromotionMessage {
        /**
         * PromotionMessage uses 2097152, between the other two bases even though it is declared
         * last. Offsets must stay below 1048576 to avoid reaching the next group.
         */
        int BASE = 1024 * 1024 * 2;
        int GET_ACCOUNT_COIN_SUCCESS = BASE + 1;
        int GET_ACCOUNT_COIN_FAILED = BASE + 2;
        int GET_PROMOTION_SUCCESS = BASE + 3;
        int GET_PROMOTION_FAILED = BASE + 4;
    }

}
