package com.dravitec.android.App.mvp.model.response;

import java.util.List;

/**
 * Model search response: data.list holds the matching models of the requested page.
 */
public class BrandFBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<PhoneBean> list;

        public List<PhoneBean> getList() {
            return list;
        }
    }
}
