// Stand-in for Facebook Audience Network's Ad type (the served SDK can't run here; see README).
package com.facebook.ads;

public interface Ad {
}
