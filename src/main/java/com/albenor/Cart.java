/*
 * Holds one cart entry: a service's name, image name, price, time, id, frm and desc, all fixed at
 * construction, plus nop, the only field that setNop can change afterwards.
 */
package com.albenor;

public class Cart {

    private String serviceName,time,id,frm,desc;
    private int nop,servicePrice;
    private String imgname;

    /**
     * Arguments come in a different order from the field declarations: imgname first, then
     * serviceName, nop and servicePrice.
     */
    public Cart(String imgname, String serviceName, int nop,
            int servicePrice, String time,String id,String frm,String desc) {
        this.serviceName = serviceName;
        this.imgname=imgname;
        this.nop=nop;
        this.servicePrice=servicePrice;
        this.time=time;
        this.id=id;
        this.frm=frm;
        this.desc=desc;
    }

    public String getServiceName() {
        return serviceName;
    }



    public String getImageName(){

    return imgname;
    }

    public int getNop() {
        return nop;
    }

    public void setNop(int nop) {
        this.nop=nop;
    }
    public int getServicePrice() {
        return servicePrice;
    }

    public String getServiceTime() {
        return time;
    }
    public String getServiceid() {
        return id;
    }

    public String getFrom() {
        return frm;
    }
    public String getDesc(){return desc;}
}
