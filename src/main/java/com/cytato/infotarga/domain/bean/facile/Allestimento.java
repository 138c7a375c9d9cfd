package com.cytato.infotarga.domain.bean.facile;

/**
 * One entry of the vehicle's allestimento list in Targa; nothing reads its fields yet.
 */
public class Allestimento {
}
