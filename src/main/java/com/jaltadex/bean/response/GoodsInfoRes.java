package com.jaltadex.bean.response;

import java.util.List;

public class GoodsInfoRes extends BaseRes<List<GoodsInfoRes.DataBean>> {

    public static class DataBean {
        private String productId;
        private String price;
        private String promotion;

        public String getProductId() {
            return productId;
        }

        public String getPrice() {
            return price;
        }

        public String getPromotion() {
            return promotion;
        }
    }
}
