/*
 * Server-side SDK configuration: the envelope plus a DataBean of nested sections for service
 * domains, contact details, a TCP endpoint, ads, switches, links, pay and login types, the float
 * ball, broadcast and real-name rules.
 */
package com.beldano.sdk.bean;

import com.beldano.sdk.base.BaseHttpResult;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class SdkConfigBean extends BaseHttpResult {
    /**
     * Stays null unless the reply fills it, so readers check it before reaching any section.
     */
    public DataBean data;


    /**
     * Every section object, list and map here starts null and every int starts 0, so a missing
     * section reads as null and a missing flag as 0.
     */
    public static class DataBean implements Serializable {
        public DomainBean domain;
        /**
         * A plain int whose values are not interpreted in this class.
         */
        public int update_type;
        public KefuBean kefu;
        public ArderBean arder;
        public TcpBean tcp;
        public AdvBean adv;
        public SwitchBean switch_data;
        public List<LinkBean> link;
        /**
         * pay_type and login_type are lists of strings; a null list and an empty list are
         * different cases for readers.
         */
        public List<String> pay_type;
        public List<String> login_type;
        public int is_crash_log;
        public int is_role_report;
        /**
         * menu and name_auth_menu are single strings, not nested sections.
         */
        public String menu;
        public int is_socket_log;
        public int is_no_network; // 无网开启/关闭

        public DCBean dc;

        public int is_client_ad_report;

        public BroadcastBean broadcast;

        public FloatBallBean float_ball;

        public String brand;
        public int is_privacy_modal;

        public AuthNameBean name_auth;
        public String name_auth_menu;

        /**
         * The only map in the config, with string keys and string values.
         */
        public HashMap<String, String> channel_ad;

        public static class BindPhoneBean implements Serializable {
            public int is_pop;
            public int reg_after_day;
        }

        public static class ClientOnekeyBean implements Serializable {
            public String android;
            public String ios;
        }

        public static class IconBean implements Serializable {
            public String left;
            public String middle;
            public String right;
            public int scale;
        }

        public static class PayNoBean implements Serializable {
            public int alipay;
            public int weixin;
        }

        public static class ReportBean implements Serializable {
            public int activate;
            public int pay;
            public int reg;
            public int since_return_period;
        }

        public static class AdvBean implements Serializable {
            /**
             * The one boolean flag among the sections; the other switches are ints.
             */
            public boolean is_show; // 是否展示
            public String img_normal; // 图片
            public String img_full;
            public String jump_url; // 跳转
            public String package_name;
        }

        /**
         * Endpoint given as separate host and port rather than one address string.
         */
        public static class TcpBean implements Serializable {
            public int port;
            public String host;
        }

        public static class ArderBean implements Serializable {
            public int is_arder;
            public int no_network_time;
        }

        /**
         * One field per backend URL, so an extra backend needs a new field here.
         */
        public static class DomainBean implements Serializable {
            public String API_BASE_URL_PHP;
            public String API_BASE_URL_GO;
            public String PAY_URL;
            public String EVENT_URL;
            public String CHANNEL_REPORT;
        }

        public static class KefuBean implements Serializable {
            public String phone;
            public String weixin;
            public String qq;
            public String contact_kefu;
        }

        /**
         * Each switch is an int, read as 0 when not set.
         */
        public static class SwitchBean implements Serializable {
            public int is_show_login;
            public int is_sleep;
            public int is_fast_login;
            public int is_bind_visitor;
        }

        public static class LinkBean implements Serializable {
            public String name;
            public String key;
            public String url;
        }

        public static class ToutiaoBean implements Serializable {
            public String callback;
        }

        public static class BroadcastBean implements Serializable {
            public int height;
            public int is_open;
        }

        /**
         * float_offset is an int, and is_show_banner is stored separately from is_float.
         */
        public static class FloatBallBean implements Serializable {
            public int is_float;
            public String type;
            public int float_offset;

            public int is_show_banner;

        }

        public static class DCBean implements Serializable {
            public String key;
            public String alias;
        }

        /**
         * The limits and flags are plain ints; name_auth_strategy is the only string field.
         */
        public static class AuthNameBean implements Serializable {
            public String name_auth_strategy;
            public int workday_limit;
            public int holiday_limit;
            public int is_holiday; // 是否节假日
            public int exp_limit;
            public int expire_guide;
        }
    }
}
