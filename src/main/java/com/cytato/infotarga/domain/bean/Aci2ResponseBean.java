/*
 * Gson-mapped holder for a JSON reply made of a resultcode string, an auth block and a result
 * block, each bound by @SerializedName to the key of the same name. The result block carries
 * xmlresult as a single string, so any XML inside is left unparsed here and must be read by
 * whoever consumes the bean. Auth and Result are non-static inner classes, each tied to an
 * enclosing Aci2ResponseBean.
 */
package com.cytato.infotarga.domain.bean;

import com.google.gson.annotations.SerializedName;

public class Aci2ResponseBean {

    /**
     * Kept as text, not a number, so checks against it must be string comparisons.
     */
    @SerializedName("resultcode")
    private String resultcode;

    @SerializedName("auth")
    private Auth auth;

    @SerializedName("result")
    private Result result;

    public Aci2ResponseBean() {

    }

    public String getResultcode() {
        return resultcode;
    }

    public void setResultcode(String resultcode) {
        this.resultcode = resultcode;
    }

    public Auth getAuth() {
        return auth;
    }

    public void setAuth(Auth auth) {
        this.auth = auth;
    }

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    /**
     * Holds the three strings of the auth block exactly as returned; nothing here checks or
     * recomputes them.
     */
    public class Auth {

        @SerializedName("apikey")
        private String apikey;

        @SerializedName("nonce")
        private String nonce;

        @SerializedName("control")
        private String control;

        public Auth() {
        }

        public String getApikey() {
            return apikey;
        }

        public void setApikey(String apikey) {
            this.apikey = apikey;
        }

        public String getNonce() {
            return nonce;
        }

        public void setNonce(String nonce) {
            this.nonce = nonce;
        }

        public String getControl() {
            return control;
        }

        public void setControl(String control) {
            this.control = control;
        }
    }

    public class Result {

        @SerializedName("servicecall")
        private String servicecall;

        /**
         * Stored as a string even when the value is numeric; no conversion happens here.
         */
        @SerializedName("timelapse")
        private String timelapse;

        @SerializedName("xmlresult")
        private String xmlresult;

        public Result() {
        }

        public String getTimelapse() {
            return timelapse;
        }

        public void setTimelapse(String timelapse) {
            this.timelapse = timelapse;
        }

        public String getServicecall() {
            return servicecall;
        }

        public void setServicecall(String servicecall) {
            this.servicecall = servicecall;
        }

        public String getXmlresult() {
            return xmlresult;
        }

        public void setXmlresult(String xmlresult) {
            this.xmlresult = xmlresult;
        }
    }
}
