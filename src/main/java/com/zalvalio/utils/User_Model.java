/*
 * Plain data holders whose public fields map to columns for the Fast.SQLite database layer, one
 * nested static class per record kind. Each of the four classes has exactly one field marked with
 * @DbKEY. The classes hold no logic, so whatever reads or writes rows works directly on the public
 * fields.
 */
package com.zalvalio.utils;

import Fast.SQLite.DbKEY;

public class User_Model {

    /**
     * @说明
     * 酒店认证
     */
    public static class HotelVerify {
        public int id;
        //个人信息
        public String cover_pics;
        public String name;
        public String address;
        public String username;
        public String password;
        public String traffic_bus;
        public String star_number;
        public String traffic_ditie;

        /**
         * Here the key annotation sits on user_id, while the other three classes put it on id.
         */
        @DbKEY
        public int user_id;
    }

    /**
     * @说明
     * 公寓认证
     */
    public static class GYVerify {
        @DbKEY
        public int id;
        //个人信息
        public String cover_pics;
        public String name;
        public String address;
        public String username;
        public String password;
        public String traffic_bus;
        public String star_number;
        public String traffic_ditie;
        public String nearby;
        public int user_id;


    }

    /**
     * @说明
     * 搜索用户信息
     */
    public static class SearchInfo {
        @DbKEY
        public int id;
        //个人信息
        public String username;
        public String password;
        public String searchcount;
    }

    /**
     * @说明
     * 个人认证
     */
    public static class Verify {
        @DbKEY
        public int id;
        //个人信息
        public String city;
        public String area;
        public String nickname;
        public String username;
        public String password;
        public String province;
        public String full_name;
        public String birth_date;
        public String education;
        public String gender;
        public String is_authentication;
        //用户id
        public int user_id;
        //保存个人认证上传资料
        public String height_weight;
        public String status;
        public String head_portrait;
        public int age;
        /**
         * alltime starts at 0 on every new instance, whereas the other int fields get Java's
         * default of 0.
         */
        public int alltime = 0;
    }


}
