// Stand-in for the outside sampled-report service: the answer to one report.
package app.callshow;

public interface ReportCallback {
    void handler(String result);
}
