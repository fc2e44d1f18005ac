package com.dravitec.android.App.bean;

/**
 * One row of the results list: the header with the abnormal count, a section title, or an item.
 */
public class AbNormalBean {
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_TITLE = 1;
    public static final int TYPE_ABNORMAL = 2;
    public static final int TYPE_NORMAL = 3;

    private int itemType;
    private String title;
    private PhoneSelfBean phoneSelfBean;

    public AbNormalBean(int itemType, String title, PhoneSelfBean phoneSelfBean) {
        this.itemType = itemType;
        this.title = title;
        this.phoneSelfBean = phoneSelfBean;
    }

    public int getItemType() { return itemType; }
    public String getTitle() { return title; }
    public PhoneSelfBean getPhoneSelfBean() { return phoneSelfBean; }
}
