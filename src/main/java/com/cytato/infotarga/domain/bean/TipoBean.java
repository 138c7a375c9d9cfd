package com.cytato.infotarga.domain.bean;

/**
 * A spinner entry of SpinTipoAdapter: the text it shows.
 */
public class TipoBean {

    private String value;

    public String getValue() {
        return value;
    }
}
