/*
 * Serializable pair of an alert name and a raw, untyped map of values.
 */
package co.tormefen.rent.pojo;

import java.io.Serializable;
import java.util.Map;

public class AlertStackModel implements Serializable {

    public String alertName;

    public Map values;

}
