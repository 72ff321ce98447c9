package com.prilavia.meet.model;

import java.io.Serializable;

/**
 * user for modify userInfo to server
 */
public class UserInforModify implements Serializable {

    /**
     * String fields start null; only the three fields with initializers hold a value before any
     * assignment.
     */
    private static final long serialVersionUID = 1L;

    //	constellation	Optional. String	可选。 改为星座
//nation	Optional. String.	可选。 改为民族
//	occupation	Optional. String	可选。 改为职业
//	school	Optional. String	可选。 改为毕业学校
//	company	Optional. String	可选。 改为工作单位
//	industry	Optional. String	可选。 改为工种
//	income	Optional. String	可选。 改为收入
    public String nation;
    public String occupation;
    public String school;
    public String company;
    public String industry;
    public String income;

    public String constellation;
    public String username;
    public String signature;

    public String degree;

    public String jjcode;
    public String birthday;

    public String height;
    public String weight;
    public String declaration;
    public String religion;
    public String last_login_time = "1";
    public String city_code;

    public String gender;

    public String blood_type;
    /**
     * -1 is the unset value for these ints, distinct from any real 0.
     */
    public int affective = -1;
    public int in_school = -1;


}
