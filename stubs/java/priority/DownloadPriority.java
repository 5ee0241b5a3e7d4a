package priority;

// Stands in for Fast Android Networking's Priority: queued downloads run in this order.
public enum DownloadPriority {
    IMMEDIATE, MEDIUM
}
