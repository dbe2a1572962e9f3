/*
 * Holds a single UserDetailDaoBean reference, which stays null until setUserDetailBean assigns it.
 */
package com.norvevia.bean;

public class PersonHomepagebean {

    private UserDetailDaoBean userDetailBean;

    public UserDetailDaoBean getUserDetailBean() {
        return userDetailBean;
    }

    public void setUserDetailBean(UserDetailDaoBean userDetailBean) {
        this.userDetailBean = userDetailBean;
    }
}
