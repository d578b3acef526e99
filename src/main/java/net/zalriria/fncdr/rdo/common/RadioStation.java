/*
 * Plain data holder for one station: id, logo drawable resource, name, description, stream URL and
 * bit rate, all public and mutable.
 */
package net.zalriria.fncdr.rdo.common;

public class RadioStation
{
    public int radioId;
    public String rsName;
    public String rsDesc;
    public int logoImage;

    public String rsUrl = "";
    public int bitRate;

    public RadioStation(int id, int imgSrc, String name, String desc, String url, int bRate)
    {
        radioId = id;
        logoImage = imgSrc;
        rsName = name;
        rsDesc = desc;
        rsUrl = url;
        bitRate = bRate;
    }
}
