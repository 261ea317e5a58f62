/*
 * Tree node for a filter option, with child holding nested options.
 */
package co.tormefen.rent.pojo;

import java.util.List;

public class SecooFilterItem {
    public String id;
    public String name;
    public List<SecooFilterItem> child;
}
