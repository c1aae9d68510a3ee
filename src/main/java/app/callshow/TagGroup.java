/*
 * Data holder for an id and a name, with getters only and no setters or constructor arguments.
 */
package app.callshow;

/**
 * A tag of the home tabs; each has its own page of call shows.
 */
public class TagGroup {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
