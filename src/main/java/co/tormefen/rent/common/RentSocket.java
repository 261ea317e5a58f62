/*
 * Declares RentSocket with no members, so it holds no state or behavior.
 */
package co.tormefen.rent.common;

public class RentSocket {
}
