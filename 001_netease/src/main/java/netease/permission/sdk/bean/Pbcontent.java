/*
 * Holds a font size and a font family as plain strings, kept as given with no validation and null
 * until set.
 */
package netease.permission.sdk.bean;

public class Pbcontent {
    private String fontsize     ;
    private String fontfamily   ;
    public void setFontsize(String fontsize){
        this.fontsize = fontsize;
    }
    public String getFontsize(){
        return this.fontsize;
    }
    public void setFontfamily(String fontfamily){
        this.fontfamily = fontfamily;
    }
    public String getFontfamily(){
        return this.fontfamily;
    }
}
