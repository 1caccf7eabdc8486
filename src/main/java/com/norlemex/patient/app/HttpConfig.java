/*
 * Builds the full request addresses for the server API. The constructor picks a base address from
 * the static MODE and stores it in the static CONN with the api/ prefix. init then appends each
 * endpoint path to CONN and fills the public instance fields. getinstance creates one shared
 * instance lazily, so MODE must be set before its first call. Changing MODE afterwards has no
 * effect on that instance. ABOUT_URL and FUWUXIEYI are fixed absolute addresses that do not depend
 * on MODE.
 */
package com.norlemex.patient.app;

public class HttpConfig {


    public static final int FORMAL = 0;
    public static final int EXTRANET = 1;
    public static final int LOCAL_NETWORK = 2;
    public static final int LAN = 3;
    /**
     * Read only inside the constructor, so it selects the base address at the moment an instance
     * is built.
     */
    public static int MODE = FORMAL;

    private static final String ONLINE = "https://api.patient-service.example/";
    private static final String ONLINE1 = "https://test.api.patient-service.example/";

    private static final String ONLINE2 = "http://203.0.113.24:8080/";
    private static final String HEADER = "api/";
    /**
     * Static and shared by every instance, and each construction overwrites it. If MODE matches
     * none of the four constants, it keeps its earlier value, which is empty before the first
     * construction, and the endpoints become bare relative paths such as login.
     */
    private static String CONN = "";

    private static HttpConfig httpConfig = null;

    /**
     * Builds the instance on the first call and returns that same object on every later call.
     */
    public static HttpConfig getinstance(){
        if(null == httpConfig){
            httpConfig = new HttpConfig();
        }
        return httpConfig ;
    }
    public HttpConfig() {
        // the base address follows MODE at the time of construction
        if(MODE == FORMAL){
            CONN = ONLINE+HEADER;
        }else if(MODE == EXTRANET){
            CONN = ONLINE1+HEADER;
        }else if(MODE == LOCAL_NETWORK){
            CONN = ONLINE2+HEADER;
        }else if(MODE == LAN){
            // Reads the base from the patient.server system property, or the local loopback
            // default if it is unset. The api/ prefix is appended either way.
            CONN = System.getProperty("patient.server", "http://127.0.0.1:8080/")+HEADER;
        }
       // Required because the field initializers below have already run with CONN's old value.
       // Without this call the fields would hold paths missing the chosen base.
       init();
    }

    /**
     * Each value is CONN plus a path. For example, in FORMAL mode LOGIN becomes ONLINE, then api/,
     * then login. ABOUT_URL and FUWUXIEYI are not reassigned here.
     */
    private void init(){
        LOGIN = CONN+"login";
        SYSLOGIN = CONN+"sys_login";
        Register = CONN+"register";
        VERIFICATIONCODE = CONN+"verification_code";
        CONTACTLIST = CONN+"contact_list";
        MESSAGELIST = CONN+"message_list";
        SENDMESSAGE = CONN+"send_message";
        UPLOADFILE = CONN+"upload";
        DISEASELIST = CONN+"disease_list";
        AREALIST = CONN+"area_list";
        DICTORLIST = CONN+"dictor_list";
        UPDATE_PATIENTUSERINFO = CONN+"update_patientuserinfo";
        ATTENTION_DICTOR_LIST = CONN+"attention_dictor_list";
        UPDATE_PASSWORD = CONN+"update_password";
        PATIENT_LIST = CONN+"patient_list";
        APPOINTMENT_REMINDER_LIST = CONN+"appointment_reminder_List";
        SAVE_PATIENT = CONN+"save_patient";
        UPDATE_PATIENT = CONN+"update_patient";
        DELETE_PATIENT = CONN+"delete_patient";
        CHECKITEM_LIST = CONN+"checkitem_list";
        ORDER_INFO_UPDATE = CONN+"order_Info_update";
        MAKE_APPOINTMENT = CONN+"make_appointment";
        PATIENTA_SURE = CONN+"patienta_sure";
        SUBMIT_COMMENT = CONN+"add_comment";
        HELP_URL = CONN+"help.html";
        RECORDS_OF_CONSUME_LIST = CONN+"records_of_consume_list";
        SAVE_ATTENTION_DICTOR = CONN+"save_attention_dictor";
        DELETE_ATTENTION_DICTOR = CONN+"delete_attention_dictor";
        HISTORY_ORDER_LIST = CONN+"history_order_list";
        GET_USERINFO = CONN+"get_patient_userinfo";
        REGISTR_UNION_ORDER = CONN+"registr_union_order";
        SEARCH_DICTOR = CONN+"search_dictor";
        ADD_MYSCORE = CONN+"add_myscore";
        FIND_PASSWORD = CONN+"find_password";
        WITH_DIAGNOSIS_MONEY = CONN+"with_diagnosis_money";
        PATIENT_IGNORE = CONN+"patient_ignore";

    }

    /**
     * These initializers run before the constructor body, so they see CONN as it was before this
     * construction, which is empty the first time. init then overwrites every field except
     * ABOUT_URL and FUWUXIEYI.
     */
    public String LOGIN = CONN+"login";
    public String SYSLOGIN = CONN+"sys_login";
    public String Register = CONN+"register";
    public String VERIFICATIONCODE = CONN+"verification_code";
    public String CONTACTLIST = CONN+"contact_list";
    public String MESSAGELIST = CONN+"message_list";
    public String SENDMESSAGE = CONN+"send_message";
    public String UPLOADFILE = CONN+"upload";
    public String DISEASELIST = CONN+"disease_list";
    public String AREALIST = CONN+"area_list";
    public String DICTORLIST = CONN+"dictor_list";
    public String UPDATE_PATIENTUSERINFO = CONN+"update_patientuserinfo";
    public String ATTENTION_DICTOR_LIST = CONN+"attention_dictor_list";
    public String UPDATE_PASSWORD = CONN+"update_password";
    public String PATIENT_LIST = CONN+"patient_list";
    public String APPOINTMENT_REMINDER_LIST = CONN+"appointment_reminder_List";
    public String SAVE_PATIENT = CONN+"save_patient";
    public String UPDATE_PATIENT = CONN+"update_patient";
    public String DELETE_PATIENT = CONN+"delete_patient";
    public String CHECKITEM_LIST = CONN+"checkitem_list";
    public String ORDER_INFO_UPDATE = CONN+"order_Info_update";
    public String MAKE_APPOINTMENT = CONN+"make_appointment";
    public String PATIENTA_SURE = CONN+"patienta_sure";
    public String SUBMIT_COMMENT = CONN+"add_comment";
    public String ABOUT_URL = "http://www.patient-service.example/master_guide_01_guwm.html";
    public String HELP_URL = CONN+"help.html";
    public String FUWUXIEYI = "http://www.patient-service.example/master_guide_02_yhxy.html";
    public String RECORDS_OF_CONSUME_LIST = CONN+"records_of_consume_list";
    public String SAVE_ATTENTION_DICTOR = CONN+"save_attention_dictor";
    public String DELETE_ATTENTION_DICTOR = CONN+"delete_attention_dictor";
    public String HISTORY_ORDER_LIST = CONN+"history_order_list";
    public String GET_USERINFO = CONN+"get_patient_userinfo";
    public String REGISTR_UNION_ORDER = CONN+"registr_union_order";
    public String SEARCH_DICTOR = CONN+"search_dictor";
    public String ADD_MYSCORE = CONN+"add_myscore";
    public String FIND_PASSWORD = CONN+"find_password";
    public String WITH_DIAGNOSIS_MONEY = CONN+"with_diagnosis_money";
    public String PATIENT_IGNORE = CONN+"patient_ignore";

}
