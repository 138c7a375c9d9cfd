package com.cytato.infotarga.domain.bean.facile;

/**
 * One entry of the vehicle's modello list in Targa; nothing reads its fields yet.
 */
public class Modello {
}
