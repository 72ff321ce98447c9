package com.prilavia.meet.model;

public class RespOther extends Resp {
    //when calling login api. if login is success,result have one element "1";if login failed.result have one element "0" which means server error.then go to login activity and try to login again.
    public int[] result;
    /**
     * A single extra block, unlike ResponseArray, which carries a list of them.
     */
    public Other other;
}
