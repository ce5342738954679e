/*
 * Plain mutable holder for five strings with no logic of its own. Each field stays null until it
 * is set. Four fields have a getter and a setter, while the fifth has only a setter here.
 */
package com.baidu.security.foreground.traffic;

public final class TrafficInfo {
    private String mFirst;
    private String mSecond;
    private String mThird;
    private String mFourth;
    private String mFifth;

    public final String getFirst() {
        return mFirst;
    }

    public final void setFirst(final String first) {
        this.mFirst = first;
    }

    public final String getSecond() {
        return mSecond;
    }

    public final void setSecond(final String second) {
        this.mSecond = second;
    }

    public final String getThird() {
        return mThird;
    }

    public final void setThird(final String third) {
        this.mThird = third;
    }

    public final String getFourth() {
        return mFourth;
    }

    public final void setFourth(final String fourth) {
        this.mFourth = fourth;
    }

    public final void setFifth(final String fifth) {
        this.mFifth = fifth;
    }
}
