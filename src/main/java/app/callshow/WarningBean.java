/*
 * Plain entity of one weather warning, stored and read back by WarningBeanDao; no method does more
 * than get or set one field.
 */
package app.callshow;

/**
 * 气象预警；warningid 为所属城市的 id。
 */
public class WarningBean {
    /**
     * Null until the row is inserted, and a null id lets SQLite pick the row id; the DAO then
     * writes that id back here.
     */
    private Long id;
    /**
     * Primitive, so it is 0 rather than null when never set, which matches the NOT NULL column.
     */
    private long warningid;
    private String level;
    private String content;

    public WarningBean() {
    }

    public WarningBean(Long id, long warningid, String level, String content) {
        this.id = id;
        this.warningid = warningid;
        this.level = level;
        this.content = content;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getWarningid() {
        return warningid;
    }

    public void setWarningid(long warningid) {
        this.warningid = warningid;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
