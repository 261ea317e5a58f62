/*
 * Serializable pair of nullable `Float` amounts named free and frozen.
 */
package co.tormefen.rent.pojo;

import java.io.Serializable;

public class FundDetailModel implements Serializable {

    public Float free;

    public Float frozen;
}
