/*
 * Gathers app-wide constants: flavor names, input length limits, view sizes, paging sizes, house
 * business codes, event codes that tag image-pick results per screen, and the OCR and Bugly keys.
 * The flavor names and Bugly keys work as pairs: LocalApplication compares BuildConfig.FLAVOR with
 * each flavor string to choose which Bugly key to start with. A new flavor therefore needs a name
 * here, a matching key and a matching case there.
 */
package com.brarato.app;

public class Constant {

    /**
     * Named only FLAVOR, yet it holds the Brarato flavor name, which LocalApplication pairs with
     * BUGLY_KEY_BRARATO.
     */
    public static final String FLAVOR = "Brarato";
    public static final String JinmaoFLAVOR = "Jinmao";
    public static final String FangzhuzhuFLAVOR = "Fangzhuzhu";
    public static final String YingjiaFLAVOR = "Yingjia";
    public static final String YuduoduoFLAVOR = "Yuduoduo";
    public static final String YuduoduoShFLAVOR = "YuduoduoSh";
    public static final String YuyiFLAVOR = "Yuyi";

    /**
     * Eleven digits for a phone number, six for an SMS code and at least six password characters.
     */
    public static final int MOBILEPHONE_LENGTH = 11;
    public static final int MESSAGECODE_LENGTH = 6;
    public static final int PASSWORD_MIN_LENGTH = 6;
    public static final int MAGICINDICATOR_TITLEVIEW_TEXTSIZE = 16;
    public static final int FRAGMENT_TITLE_TEXTSIZE = 20;
    public static final int SETTING_DRAWABLE_PADDING = 8;
    public static final int SETTING_IMG_SIZE = 20;
    public static final int HOME_BOTTOM_IMG_SIZE = 24;
    public static final int BIZTYPE_IMG_SIZE = 20;
    public static final int WELCOME_TYPE_IMG_SIZE = 30;
    public static final int PAGE_SIZE = 1500;

    public static final int HOUSE_RENT_ENTIRE = 1;//整租
    public static final int HOUSE_RENT_ROOMMATE = 2;//合租
    public static final int HOUSE_OWNER = 3;//房源
    public static final int HOUSE_TENANT = 4;//租客
    public static final int HOUSE_BOOK = 5;//预定
    /**
     * Shares the value 2 with HOUSE_RENT_ROOMMATE, so code that receives only the int cannot tell
     * the two apart, and they cannot be separate cases of one switch.
     */
    public static final int SEARCH_HOUSE = 2;//找房
    public static final int HOUSE_PAGE_SIZE = 1500;
    public static final int DEVICE_PAGE_SIZE = 1500;

    /**
     * These codes mark which screen a finished image selection belongs to. This one stands apart
     * at 0x36, while the others run from 0x65 to 0x6c with no value repeated.
     */
    public static final int EVENTBUS_CREATE_SELECT_PREVIEW_IMAGE_FINISHED = 0x36;

    public static final int EVENETS_PROOF_IMAGES = 0x67;
    public static final int EVENETS_ADD_REPAIR_IMAGES = 0x68;

    /***************
     * 房源合同相关
     ***************/
    public static final int EVENTBUS_HOUSE_CONTRACT_IMAGES = 0x65;

    /***************
     * 房源证件相关
     ***************/
    public static final int EVENTBUS_HOUSE_CERTIFS_IMAGES = 0x66;

    /***************
     * 预定相关
     ***************/
    public static final int EVENTBUS_BOOK_PROOF_IMAGES = 0x69;

    /***************
     * 生活费相关
     ***************/
    public static final int EVENTBUS_LIVING_COST_IMAGES = 0x6a;



    /***************
     * 账单页相关
     ***************/
    public static final int EVENTBUS_BILL_PROOF_IMAGES=0x6b;

    /***************
     * 记一笔
     ***************/
    public static final int EVENTBUS_ADD_ACCOUNTS_IMAGES=0x6c;

    /***************
     * ocr
     ***************/
    public static final String OCR_APP_KEY="YOUR_OCR_APP_KEY";
    public static final String OCR_APP_SERCRET ="YOUR_OCR_APP_SECRET";




    /***************
     * bugly
     ***************/
    static final String BUGLY_KEY_BRARATO = "YOUR_BUGLY_APP_ID_BRARATO";
    /**
     * These keys are package-private, so only classes in com.brarato.app, such as
     * LocalApplication, can read them.
     */
    static final String BUGLY_KEY_JINMAO = "YOUR_BUGLY_APP_ID_JINMAO";
    static final String BUGLY_KEY_FANGZHUZHU = "YOUR_BUGLY_APP_ID_FANGZHUZHU";
    static final String BUGLY_KEY_YINGJIA = "YOUR_BUGLY_APP_ID_YINGJIA";
    static final String BUGLY_KEY_YUYI = "YOUR_BUGLY_APP_ID_YUYI";
    static final String BUGLY_KEY_YUDUODUO = "YOUR_BUGLY_APP_ID_YUDUODUO";
    static final String BUGLY_KEY_YUDUODUO_SH = "YOUR_BUGLY_APP_ID_YUDUODUO_SH";
}
