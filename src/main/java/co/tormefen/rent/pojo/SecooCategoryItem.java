/*
 * Keeps a category item's name, string id and cover URL.
 */
package co.tormefen.rent.pojo;

public class SecooCategoryItem {
    public String name;
    public String id;
    public String coverUrl;
}
