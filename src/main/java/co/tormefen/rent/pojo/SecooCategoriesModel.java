/*
 * Describes a category: its name, cover, id, a selected flag and its item list.
 */
package co.tormefen.rent.pojo;

import java.io.Serializable;
import java.util.List;

public class SecooCategoriesModel implements Serializable {
    public String name;
    public String coverUrl;
    public Integer id;
    public Boolean selected;
    public List<SecooCategoryItem> categoryItems;
}
