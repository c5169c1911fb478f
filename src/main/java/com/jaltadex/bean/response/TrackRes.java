package com.jaltadex.bean.response;

import java.util.List;

public class TrackRes extends BaseRes<List<TrackRes.DataBean>> {

    public static class DataBean {
        private String latitude;
        private String longitude;
        private String locationAt;

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public String getLocationAt() {
            return locationAt;
        }
    }
}
