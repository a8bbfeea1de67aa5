/*
 * Plain record for one chat row or date separator, read by ChatAdapter: nick is matched against
 * the viewer's id, show_date turns the row into a separator showing cur_date, and send_cur_date
 * decides whether the time or the date is shown.
 */
package com.jalvafen.sofaful.user;

class ChatData {
    public String message;
    public String img_uri; //프사 uri;
    public String nick;
    public String time;
    public boolean show_date;
    public String cur_date;
    public String send_cur_date;
    public String role;

    public ChatData(){};

    public ChatData(String _message, String _uri, String _nick, String _time, boolean _show_date, String _cur_date, String _send_cur_date, String _role)
    {
        this.message = _message;
        this.img_uri = _uri;
        this.nick = _nick;
        this.time = _time;
        this.show_date = _show_date;
        this.cur_date = _cur_date;
        this.send_cur_date = _send_cur_date;
        this.role = _role;
    }
}
