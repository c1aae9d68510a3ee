package app.callshow;

/**
 * 短时天气提醒；alarmid 为所属城市的 id。
 */
public class AlarmBean {
    private Long id;
    private long alarmid;
    private String content;

    public AlarmBean() {
    }

    public AlarmBean(Long id, long alarmid, String content) {
        this.id = id;
        this.alarmid = alarmid;
        this.content = content;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getAlarmid() {
        return alarmid;
    }

    public void setAlarmid(long alarmid) {
        this.alarmid = alarmid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
