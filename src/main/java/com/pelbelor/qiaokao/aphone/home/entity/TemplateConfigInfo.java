/*
 * Holds a template's layout and print settings and a list of ButtonConfig regions. The nested
 * class is Serializable too, so the whole object can be serialized together.
 */
package com.pelbelor.qiaokao.aphone.home.entity;

import java.io.Serializable;
import java.util.List;

public class TemplateConfigInfo implements Serializable {
    public int vertical_lc;
    public int landscape_lc;
    public long id;
    public int version;
    /**
     * Built with the default constructor, these four fields start at 40, 76, 670 and 1192, and
     * every other int starts at 0.
     */
    public int calibrate_coor_x = 40;
    public int calibrate_coor_y = 76;
    public int print_content_width = 670;
    public int print_content_height = 1192;

    public int print_calibrate_coor_x;
    public int print_calibrate_coor_y;
    public int paper_width;
    public int paper_height;

    public int template;

    public int quick_calibration_error;
    public int calibration_error;

    public List<ButtonConfig> button_config_list;

    public static class ButtonConfig implements Serializable {
        public int coord_left_top_x;
        public int coord_left_top_y;
        public int coord_right_bottom_x;
        public int coord_right_bottom_y;
        public String color;
        public int type;
        public int thin;
        public int function;
    }
}
