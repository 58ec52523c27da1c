/*
 * Holds a short URL, its long URL, an object type and a result flag, with camelCase accessors over
 * snake_case fields. getType and setType act on object_type.
 */
package com.cytavel.gifttalk.bean.share;

public class WeiboUrlBean {

        private String url_short;
        private String url_long;
        private String object_type;
        /**
         * result is a primitive, so it reads false until it is set.
         */
        private boolean result;

        public boolean isResult() {
            return result;
        }

        public void setResult(boolean result) {
            this.result = result;
        }

        public String getUrlShort() {
            return url_short;
        }

        public void setUrlShort(String urlShort) {
            this.url_short = urlShort;
        }

        public String getUrlLong() {
            return url_long;
        }

        public void setUrlLong(String urlLong) {
            this.url_long = urlLong;
        }

        public String getType() {
            return object_type;
        }

        public void setType(String type) {
            this.object_type = type;
        }

    @Override
    public String toString() {
        // Quotes the boolean result the same way as the string fields, for example result='true'.
        return "WeiboUrlBean{" +
                "urlShort='" + url_short + '\'' +
                ", urlLong='" + url_long + '\'' +
                ", type='" + object_type + '\'' +
                ", result='" + result + '\'' +
                '}';
    }
}
