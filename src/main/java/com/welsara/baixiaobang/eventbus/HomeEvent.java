/*
 * Mutable event carrying flags for the home screen: group refresh, message-center badge show and
 * hide, customer fragment display, and customer refresh. Setters return this so flags can be
 * chained, and every unset flag stays false.
 */
package com.welsara.baixiaobang.eventbus;

public class HomeEvent {
    private boolean refreshCreatedGroup;
    private boolean showMessageCenterBadge;
    private boolean hideMessageCenterBadge;
    private boolean isShowCustomerFragment;
    private boolean isRefreshCustomers;

    /**
     * Reads and writes the field refreshCreatedGroup despite the method names. The show-badge and
     * hide-badge flags are separate fields, and nothing stops both from being true at once.
     */
    public boolean isRefreshConcernedGroup() {
        return refreshCreatedGroup;
    }

    public HomeEvent setRefreshConcernedGroup(boolean refreshCreatedGroup) {
        this.refreshCreatedGroup = refreshCreatedGroup;
        return this;
    }

    public boolean isShowMessageCenterBadge() {
        return showMessageCenterBadge;
    }

    public HomeEvent setShowMessageCenterBadge(boolean showMessageCenterBadge) {
        this.showMessageCenterBadge = showMessageCenterBadge;
        return this;
    }

    public boolean isHideMessageCenterBadge() {
        return hideMessageCenterBadge;
    }

    public HomeEvent setHideMessageCenterBadge(boolean hideMessageCenterBadge) {
        this.hideMessageCenterBadge = hideMessageCenterBadge;
        return this;
    }

    public boolean isShowCustomerFragment() {
        return isShowCustomerFragment;
    }

    public HomeEvent setIsShowCustomerFragment(boolean isShowCustomerFragment) {
        this.isShowCustomerFragment = isShowCustomerFragment;
        return this;
    }

    public boolean isRefreshCustomers() {
        return isRefreshCustomers;
    }

    public HomeEvent setIsRefreshCustomers(boolean isRefreshCustomers) {
        this.isRefreshCustomers = isRefreshCustomers;
        return this;
    }
}
