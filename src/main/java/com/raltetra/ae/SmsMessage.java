/*
 * Plain data holder for one text message's sender, body and time.
 */
package com.raltetra.ae;

public class SmsMessage {
    public String address;
    public String contactName;
    public String body;
    public long timestamp;
}
