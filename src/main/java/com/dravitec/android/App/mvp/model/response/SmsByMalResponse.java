/*
 * The shape suits Gson, which BasePresenter.get uses. The fields have no setters, so parsing fills
 * them by field name. A key missing from the JSON leaves its field null, or 0 for malfunctionId.
 * The nested promotion type has the same shape as PhoneSelfBean's, but it is a separate class that
 * is not Parcelable.
 */
package com.dravitec.android.App.mvp.model.response;

import java.util.List;

/**
 * Repair quotes of one device for the asked malfunction ids: data.sms holds one item per malfunction.
 */
public class SmsByMalResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<SmsBean> sms;

        public List<SmsBean> getSms() {
            return sms;
        }
    }

    /**
     * The same quote fields that PhoneSelfBean carries, plus malfunctionId, which links a quote to
     * the malfunction it prices.
     */
    public static class SmsBean {
        /**
         * As an int, a missing or null key parses to 0, which matches no real id if ids start
         * above zero.
         */
        private int malfunctionId;
        private String malfunctionName;
        private String method;
        private String period;
        private String warrantyPeriod;
        private String urlToOrder;
        private String price;
        private String officialPrice;
        private PromotionInfoBean promotionInfo;

        public int getMalfunctionId() {
            return malfunctionId;
        }

        public String getMalfunctionName() {
            return malfunctionName;
        }

        public String getMethod() {
            return method;
        }

        public String getPeriod() {
            return period;
        }

        public String getWarrantyPeriod() {
            return warrantyPeriod;
        }

        public String getUrlToOrder() {
            return urlToOrder;
        }

        public String getPrice() {
            return price;
        }

        public String getOfficialPrice() {
            return officialPrice;
        }

        public PromotionInfoBean getPromotionInfo() {
            return promotionInfo;
        }
    }

    /**
     * A separate type from PhoneSelfBean.PromotionInfoBean; this one only holds parsed JSON and
     * cannot go into a Parcel.
     */
    public static class PromotionInfoBean {
        private String price;
        private String promotionPrice;

        public String getPrice() {
            return price;
        }

        public String getPromotionPrice() {
            return promotionPrice;
        }
    }
}
