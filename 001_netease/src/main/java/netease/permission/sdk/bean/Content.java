/*
 * Holds three text-style settings (font size, font family and text alignment) as plain strings.
 * Each is stored and returned exactly as set, with no parsing or checks, and is null until set.
 */
package netease.permission.sdk.bean;

public class Content {
    private String  fontsize     ;
    private String  fontfamily   ;
    private String  textalign    ;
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
    public void setTextalign(String textalign){
        this.textalign = textalign;
    }
    public String getTextalign(){
        return this.textalign;
    }
}
