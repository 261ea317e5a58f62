/*
 * Serializable callback with a single generic varargs method that receives any number of values of
 * one type.
 */
package co.tormefen.rent.model.business.callback;

import java.io.Serializable;

public interface TaskOverCallback extends Serializable {

    public <T> void onTaskOver(T... ts);

}
