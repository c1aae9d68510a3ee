/*
 * Plain entity that LifeIndexBeanDao writes to and reads from the DB_LIFE_INDEX_BEAN table, one
 * field per column.
 */
package app.callshow;

/**
 * 生活指数（如穿衣、紫外线）；lifeindexid 为所属城市的 id。
 */
public class LifeIndexBean {
    /**
     * Null until the row is inserted. With a null id SQLite picks the row id, and the DAO then
     * writes it back here.
     */
    private Long id;
    /**
     * Primitive, so it always holds a value, matching its NOT NULL column.
     */
    private long lifeindexid;
    private String name;
    private String level;

    public LifeIndexBean() {
    }

    public LifeIndexBean(Long id, long lifeindexid, String name, String level) {
        this.id = id;
        this.lifeindexid = lifeindexid;
        this.name = name;
        this.level = level;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getLifeindexid() {
        return lifeindexid;
    }

    public void setLifeindexid(long lifeindexid) {
        this.lifeindexid = lifeindexid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }
}
