/*
 * Items travel between screens as a Parcelable. A Parcel is read back by position, so
 * writeToParcel and the Parcel constructor must list the fields in the same order and with the
 * same types. The nested promotion bean goes through writeParcelable and is read back with its own
 * class loader. The four-argument constructor builds a fresh item; the no-argument one keeps the
 * defaults of an empty name and status 3.
 */
package com.dravitec.android.App.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One detection item: its step id, name, icons and status (0 normal, 1 abnormal, 2 running,
 * 3 not checked), and for abnormal items the repair quote the backend gives for it.
 */
public class PhoneSelfBean implements Parcelable {
    private int id;
    /**
     * The four-argument constructor sets this equal to id; the separate setter lets the two differ
     * afterwards.
     */
    private int numberId;
    /**
     * Empty rather than null by default, though the Parcel constructor restores null if null was
     * written.
     */
    private String name = "";
    /**
     * A freshly built item starts at 3, not checked, until a detection step sets another status.
     */
    private int status = 3;
    private int itemType;
    /**
     * The two icons of the class comment, kept as plain ints and copied through the Parcel as
     * ints.
     */
    private int image;
    private int imageGray;
    /**
     * These quote fields stay null until set; writeString and readString carry a null through
     * unchanged.
     */
    private String malfunctionName;
    private String method;
    private String period;
    private String warrantyPeriod;
    private String urlToOrder;
    private String price;
    private String officialPrice;
    private PromotionInfoBean promotionInfo;

    public PhoneSelfBean() {
    }

    public PhoneSelfBean(int id, String name, int image, int imageGray) {
        this.id = id;
        this.numberId = id;
        this.name = name;
        this.image = image;
        this.imageGray = imageGray;
    }

    /**
     * Reads in exactly the order writeToParcel writes. A new field must go in at the same position
     * in both, or every later field reads the wrong bytes.
     */
    protected PhoneSelfBean(Parcel in) {
        id = in.readInt();
        numberId = in.readInt();
        name = in.readString();
        status = in.readInt();
        itemType = in.readInt();
        image = in.readInt();
        imageGray = in.readInt();
        malfunctionName = in.readString();
        method = in.readString();
        period = in.readString();
        warrantyPeriod = in.readString();
        urlToOrder = in.readString();
        price = in.readString();
        officialPrice = in.readString();
        // The class loader lets the nested CREATOR be found when unparceling; a promotion written
        // as null reads back as null.
        promotionInfo = in.readParcelable(PromotionInfoBean.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(numberId);
        dest.writeString(name);
        dest.writeInt(status);
        dest.writeInt(itemType);
        dest.writeInt(image);
        dest.writeInt(imageGray);
        dest.writeString(malfunctionName);
        dest.writeString(method);
        dest.writeString(period);
        dest.writeString(warrantyPeriod);
        dest.writeString(urlToOrder);
        dest.writeString(price);
        dest.writeString(officialPrice);
        // flags are passed on to the nested bean, whose writeToParcel does not use them.
        dest.writeParcelable(promotionInfo, flags);
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    /**
     * Parcelable requires this static CREATOR to rebuild items from a Parcel; newArray gives typed
     * arrays for parcelled lists and arrays.
     */
    public static final Creator<PhoneSelfBean> CREATOR = new Creator<PhoneSelfBean>() {
        @Override
        public PhoneSelfBean createFromParcel(Parcel in) {
            return new PhoneSelfBean(in);
        }

        @Override
        public PhoneSelfBean[] newArray(int size) {
            return new PhoneSelfBean[size];
        }
    };

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public int getNumberId() { return numberId; }
    public void setNumberId(int numberId) { this.numberId = numberId; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public int getItemType() { return itemType; }
    public void setItemType(int itemType) { this.itemType = itemType; }
    public int getImage() { return image; }
    public void setImage(int image) { this.image = image; }
    public int getImageGray() { return imageGray; }
    public void setImageGray(int imageGray) { this.imageGray = imageGray; }
    public String getMalfunctionName() { return malfunctionName; }
    public void setMalfunctionName(String malfunctionName) { this.malfunctionName = malfunctionName; }
    public String getMethod() { return method; }
    public void setMethod(String method) { this.method = method; }
    public String getPeriod() { return period; }
    public void setPeriod(String period) { this.period = period; }
    public String getWarrantyPeriod() { return warrantyPeriod; }
    public void setWarrantyPeriod(String warrantyPeriod) { this.warrantyPeriod = warrantyPeriod; }
    public String getUrlToOrder() { return urlToOrder; }
    public void setUrlToOrder(String urlToOrder) { this.urlToOrder = urlToOrder; }
    public String getPrice() { return price; }
    public void setPrice(String price) { this.price = price; }
    public String getOfficialPrice() { return officialPrice; }
    public void setOfficialPrice(String officialPrice) { this.officialPrice = officialPrice; }
    public PromotionInfoBean getPromotionInfo() { return promotionInfo; }
    public void setPromotionInfo(PromotionInfoBean promotionInfo) { this.promotionInfo = promotionInfo; }

    /** The promotion on a repair quote: the regular price and the promotion price. */
    public static class PromotionInfoBean implements Parcelable {
        /**
         * Both prices are strings, matching SmsByMalResponse.PromotionInfoBean.
         */
        private String price;
        private String promotionPrice;

        /**
         * Lets callers create the bean empty and fill it through the setters.
         */
        public PromotionInfoBean() {
        }

        /**
         * Same order as writeToParcel, price first and then promotionPrice.
         */
        protected PromotionInfoBean(Parcel in) {
            price = in.readString();
            promotionPrice = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(price);
            dest.writeString(promotionPrice);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<PromotionInfoBean> CREATOR = new Creator<PromotionInfoBean>() {
            @Override
            public PromotionInfoBean createFromParcel(Parcel in) {
                return new PromotionInfoBean(in);
            }

            @Override
            public PromotionInfoBean[] newArray(int size) {
                return new PromotionInfoBean[size];
            }
        };

        public String getPrice() { return price; }
        public void setPrice(String price) { this.price = price; }
        public String getPromotionPrice() { return promotionPrice; }
        public void setPromotionPrice(String promotionPrice) { this.promotionPrice = promotionPrice; }
    }
}
