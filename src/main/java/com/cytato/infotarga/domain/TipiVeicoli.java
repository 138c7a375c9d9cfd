package com.cytato.infotarga.domain;

/**
 * Vehicle types with the one-letter code that the search, the history and the clients pass around.
 */
public enum TipiVeicoli {

    AUTO("A", "Auto"),
    AUTOCARRO("R", "Autocarro"),
    MOTO("M", "Moto"),
    CICLOMOTORE("C", "Ciclomotore");

    private final String code;
    private final String name;

    TipiVeicoli(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
