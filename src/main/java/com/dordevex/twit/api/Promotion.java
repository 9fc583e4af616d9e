/*
 * The call to action of a promotion card: the button text and where it leads.
 */
package com.dordevex.twit.api;

import java.io.Serializable;

public class Promotion implements Serializable {
    private static final long serialVersionUID = 1L;

    public String targetCta;
    public String targetUrl;
}
