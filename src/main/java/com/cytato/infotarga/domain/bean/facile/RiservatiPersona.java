package com.cytato.infotarga.domain.bean.facile;

/**
 * One nested object of Dettaglio; nothing reads its fields yet.
 */
public class RiservatiPersona {
}
