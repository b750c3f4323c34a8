/*
 * Two constants, SYNC_ROUTES and SHOW_INBOX, naming a downstream task.
 */
package weldadex.swiftninja.enums;

public enum DownstreamTask {
    SYNC_ROUTES, SHOW_INBOX
}
