/*
 * Holds one text overlay's settings: GIF frame range, size, colour, position, text and input
 * prompt.
 */
package com.beldenia.emoticon.module.diy.model;

public class TemplateItemModel {
    //GIF专属的
    public int start;
    public int end;

    public int textSize;    //文字大小
    public int positionY;   //纵向的位置
    public String hint;
    public int color;
    public String tip;      //输入文字的提示
    public int positionX = -1;


}
