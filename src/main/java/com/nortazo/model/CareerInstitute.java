package com.nortazo.model;

import com.google.gson.annotations.SerializedName;

/**
 * Institute profile parsed by Gson. UniProfileActivity calls isEmpty on the titles and tab names,
 * so they must not be null when shown.
 */
public class CareerInstitute {

    @SerializedName("inst_hash")
    private String instHash;
    @SerializedName("inst_name")
    private String instName;
    @SerializedName("title_1")
    private String title1;
    @SerializedName("title_2")
    private String title2;
    @SerializedName("logo")
    private String logo;
    /**
     * The three count texts are stored and printed but not read by the profile screen.
     */
    @SerializedName("count_text_1")
    private String countText1;
    @SerializedName("count_text_2")
    private String countText2;
    @SerializedName("count_text_3")
    private String countText3;
    @SerializedName("country")
    private String country;
    @SerializedName("state")
    private String state;
    @SerializedName("city")
    private String city;
    /**
     * Tabs come as five fixed name and text pairs; an empty name hides that tab on the profile
     * screen.
     */
    @SerializedName("tab_1_name")
    private String tab1Name;
    @SerializedName("tab_1_text")
    private String tab1Text;
    @SerializedName("tab_2_name")
    private String tab2Name;
    @SerializedName("tab_2_text")
    private String tab2Text;
    @SerializedName("tab_3_name")
    private String tab3Name;
    @SerializedName("tab_3_text")
    private String tab3Text;
    @SerializedName("tab_4_name")
    private String tab4Name;
    @SerializedName("tab_4_text")
    private String tab4Text;
    @SerializedName("tab_5_name")
    private String tab5Name;
    @SerializedName("tab_5_text")
    private String tab5Text;

    /**
     * gets city
     * @return city
     */
    public String getCity() {
        return city;
    }

    /**
     * gets count_text_1
     * @return count_text_1
     */
    public String getCountText1() {
        return countText1;
    }

    /**
     * gets count text 2
     * @return count text 2
     */
    public String getCountText2() {
        return countText2;
    }

    /**
     * gets count text 3
     * @return count text 3
     */
    public String getCountText3() {
        return countText3;
    }

    /**
     * gets country
     * @return country
     */
    public String getCountry() {
        return country;
    }

    /**
     * gets inst hash
     * @return inst hash
     */
    public String getInstHash() {
        return instHash;
    }

    /**
     * gets inst name
     * @return inst name
     */
    public String getInstName() {
        return instName;
    }

    /**
     * gets logo
     * @return logo
     */
    public String getLogo() {
        return logo;
    }

    /**
     * gets state
     * @return state
     */
    public String getState() {
        return state;
    }

    /**
     * gets tab1 name
     * @return tab1 name
     */
    public String getTab1Name() {
        return tab1Name;
    }

    /**
     * gets tab1 text
     * @return tab1 text
     */
    public String getTab1Text() {
        return tab1Text;
    }

    /**
     * gets tab2 name
     * @return tab2name
     */
    public String getTab2Name() {
        return tab2Name;
    }

    /**
     * gets tab2 text
     * @return tab2 text
     */
    public String getTab2Text() {
        return tab2Text;
    }

    /**
     * gets tab3 name
     * @return tab3 name
     */
    public String getTab3Name() {
        return tab3Name;
    }

    /**
     * gets tab3 text
     * @return tab3 text
     */
    public String getTab3Text() {
        return tab3Text;
    }

    /**
     * gets tab4 name
     * @return tab4 name
     */
    public String getTab4Name() {
        return tab4Name;
    }

    /**
     * gets tab4 text
     * @return tab4 text
     */
    public String getTab4Text() {
        return tab4Text;
    }

    /**
     * gets tab5 name
     * @return tab5 name
     */
    public String getTab5Name() {
        return tab5Name;
    }

    /**
     * gets tab5 text
     * @return tab5 text
     */
    public String getTab5Text() {
        return tab5Text;
    }

    /**
     * gets title 1
     * @return title 1
     */
    public String getTitle1() {
        return title1;
    }

    /**
     * Prints every tab text, so the output can be long.
     */
    @Override
    public String toString() {
        return "CareerInstitute{" +
                "instHash ='" + instHash + '\'' +
                ", instName='" + instName + '\'' +
                ", title1='" + title1 + '\'' +
                ", title2='" + title2 + '\'' +
                ", logo='" + logo + '\'' +
                ", count1='" + countText1 + '\'' +
                ", count2='" + countText2 + '\'' +
                ", count3='" + countText3 + '\'' +
                ", country='" + country + '\'' +
                ", state='" + state + '\'' +
                ", city='" + city + '\'' +
                ", tab1Name='" + tab1Name + '\'' +
                ", tab1Text='" + tab1Text + '\'' +
                ", tab2Name='" + tab2Name + '\'' +
                ", tab2Text='" + tab2Text + '\'' +
                ", tab3Name='" + tab3Name + '\'' +
                ", tab3Text='" + tab3Text + '\'' +
                ", tab4Name='" + tab4Name + '\'' +
                ", tab4Text='" + tab4Text + '\'' +
                ", tab5Name='" + tab5Name + '\'' +
                ", tab5Text='" + tab5Text + '\'' +
                '}';
    }

    /**
     * gets title 2
     * @return title 2
     */
    public String getTitle2() {
        return title2;
    }

    /**
     * sets city
     * @param city
     */
    public void setCity(String city) {
        this.city = city;
    }

    /**
     * sets count 1
     * @param countText1
     */
    public void setCountText1(String countText1) {
        this.countText1 = countText1;
    }

    /**
     * sets count 2
     * @param countText2
     */
    public void setCountText2(String countText2) {
        this.countText2 = countText2;
    }

    /**
     * sets count 3
     * @param countText3
     */
    public void setCountText3(String countText3) {
        this.countText3 = countText3;
    }

    /**
     * sets country
     * @param country
     */
    public void setCountry(String country) {
        this.country = country;
    }

    /**
     * sets inst hash
     * @param instHash
     */
    public void setInstHash(String instHash) {
        this.instHash = instHash;
    }

    /**
     * sets inst name
     * @param instName
     */
    public void setInstName(String instName) {
        this.instName = instName;
    }

    /**
     * sets logo
     * @param logo
     */
    public void setLogo(String logo) {
        this.logo = logo;
    }

    /**
     * sets state
     * @param state
     */
    public void setState(String state) {
        this.state = state;
    }

    /**
     * sets tab 1 name
     * @param tab1Name
     */
    public void setTab1Name(String tab1Name) {
        this.tab1Name = tab1Name;
    }

    /**
     * sets tab 1 text
     * @param tab1Text
     */
    public void setTab1Text(String tab1Text) {
        this.tab1Text = tab1Text;
    }

    /**
     * sets tab 2 name
     * @param tab2Name
     */
    public void setTab2Name(String tab2Name) {
        this.tab2Name = tab2Name;
    }

    /**
     * sets tab 2 text
     * @param tab2Text
     */
    public void setTab2Text(String tab2Text) {
        this.tab2Text = tab2Text;
    }

    /**
     * sets tab 3 name
     * @param tab3Name
     */
    public void setTab3Name(String tab3Name) {
        this.tab3Name = tab3Name;
    }

    /**
     * sets tab 3 text
     * @param tab3Text
     */
    public void setTab3Text(String tab3Text) {
        this.tab3Text = tab3Text;
    }

    /**
     * sets tab 4 name
     * @param tab4Name
     */
    public void setTab4Name(String tab4Name) {
        this.tab4Name = tab4Name;
    }

    /**
     * sets tab 4 text
     * @param tab4Text
     */
    public void setTab4Text(String tab4Text) {
        this.tab4Text = tab4Text;
    }

    /**
     * sets tab 5 name
     * @param tab5Name
     */
    public void setTab5Name(String tab5Name) {
        this.tab5Name = tab5Name;
    }

    /**
     * sets tab 5 text
     * @param tab5Text
     */
    public void setTab5Text(String tab5Text) {
        this.tab5Text = tab5Text;
    }

    /**
     * sets title 1
     * @param title1
     */
    public void setTitle1(String title1) {
        this.title1 = title1;
    }

    /**
     * sets title 2
     * @param title2
     */
    public void setTitle2(String title2) {
        this.title2 = title2;
    }

}
