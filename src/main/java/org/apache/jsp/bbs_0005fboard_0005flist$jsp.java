/*
 * Renders the forum board management list as an HTML page encoded in gb2312. A request needs a
 * UserInfor in the session with a non-zero YGID, otherwise it is redirected to logout.jsp. The bar
 * id comes from the second_barid parameter or, when that is zero, from the BarInfor held in the
 * session. Bar, Right and Module then load that bar, replace the session BarInfor and decide
 * whether the user manages the bar. Managers get a searchable, paged listing of OA_BBS_Board, with
 * each board's masters looked up over a second connection, plus the browser scripts for search,
 * select-all, paging and delete; anyone else gets an alert and is sent back.
 */
package org.apache.jsp;

import com.ijipin.database.DataConn;
import com.ijipin.database.QueryData;
import com.ijipin.property.Module;
import com.ijipin.system.Bar;
import com.ijipin.system.BarInfor;
import com.ijipin.system.Right;
import com.ijipin.system.UserInfor;
import com.ijipin.tool.Convert;
import com.ijipin.tool.ConvertChinese;
import com.ijipin.tool.Format;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.Vector;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.JspException;

/**
 * A JSP page servlet: the container calls _jspService once per request, and every piece of request
 * state is a local variable, so the only state shared between requests is the static init flag
 * below.
 */
public class bbs_0005fboard_0005flist$jsp extends HttpJspBase {
    /**
     * Set once _jspx_init has run; it is static, so it covers every instance of this page class.
     */
    private static boolean _jspx_inited = false;

    /**
     * Init hook run once before the first request is served; it has no body, so the guarded call
     * below only flips the flag.
     */
    public final void _jspx_init() throws JspException {
    }

    /**
     * Builds the whole response in one pass: it sets up the page context, checks the login, picks
     * the bar, checks manager rights and then writes either the board list or an access-denied
     * script. Any Throwable that escapes is handed to the page context, and the context is
     * released in the finally block.
     */
    public void _jspService(final HttpServletRequest request, final HttpServletResponse response)
            throws IOException, ServletException {
        JspFactory _jspxFactory = null;
        PageContext pageContext = null;
        HttpSession session = null;
        ServletContext application = null;
        ServletConfig config = null;
        JspWriter out = null;
        final Object page = this;
        JspWriter _jspx_out = null;
        try {
            // Checks the flag once without the lock and again inside the synchronized block, so
            // concurrent first requests call _jspx_init only once and later requests never take
            // the lock.
            if (!_jspx_inited) {
                synchronized (this) {
                    if (!_jspx_inited) {
                        _jspx_init();
                        _jspx_inited = true;
                    }
                }
            }
            _jspxFactory = JspFactory.getDefaultFactory();
            // The content type and charset are set before the page context and its writer are
            // obtained, so the writer encodes the Chinese text as gb2312.
            response.setContentType("text/html;charset=gb2312");
            // Arguments are no error page URL, a session required, an 8192-character output buffer
            // and auto-flush on.
            pageContext = _jspxFactory.getPageContext(this, request, response, "", true, 8192, true);
            application = pageContext.getServletContext();
            config = pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();
            _jspx_out = out;
            out.write("\r\n");
            out.write("\r\n");
            out.write("\r\n");
            out.write("\r\n");
            out.write("\r\n");
            out.write("\r\n");
            out.write("\r\n");
            out.write("\r\n");
            out.write("\r\n");
            out.write("\r\n");
            out.write("\r\n");
            out.write("\r\n");
            out.write("\r\n");
            out.write("\r\n");
            out.write("\r\n");
            out.write("\r\n");
            // Defaults used when the user is not a manager or no bar id is found; barManager stays
            // false in those cases, which leads to the access-denied branch.
            String vBarName = "";
            String vFlowClassId = "";
            boolean barManager = false;
            int prevId = 0;
            String vParentBarName = null;
            int id = 0;
            Vector vModule = null;
            // The login object is read from the session; without it, or with YGID 0, the request
            // is only redirected and nothing else is written.
            UserInfor oUserInfor = (UserInfor) session.getAttribute("UserInfor");
            if ((oUserInfor == null) || (oUserInfor.getYGID() == 0)) {
                response.sendRedirect(request.getContextPath() + "/logout.jsp");
            } else {
                // The bar id comes from the request parameter after passing through
                // Convert.toZeroStr; text that is not a number makes Integer.parseInt throw, and
                // the outer Throwable handler takes over.
                id = Integer.parseInt(Convert.toZeroStr(request.getParameter("second_barid")));
                final BarInfor oBarInfor = (BarInfor) session.getAttribute("BarInfor");
                // Taken together, the two conditions only change id when the session holds a
                // BarInfor with a non-zero LMID and the parameter gave 0. For example, no
                // second_barid and a session LMID of 12 gives id 12, while second_barid=5 keeps 5
                // whatever the session holds.
                if (((oBarInfor == null) || (oBarInfor.getLMID() == 0) || (oBarInfor.getLMID() != id) || (id == 0))
                        && (oBarInfor != null)) {
                    if ((oBarInfor.getLMID() != 0) && (id == 0)) {
                        id = oBarInfor.getLMID();
                    }
                }
                // With id 0 no bar is loaded, so barManager stays false and the page renders the
                // access-denied script.
                if (id != 0) {
                    final DataConn oDataConn = new DataConn();
                    // The finally block closes this connection even if loading the bar or the
                    // rights check throws.
                    try {
                    final Bar oBar = new Bar(oDataConn);
                    final BarInfor oChildBarInfor = oBar.getInfor(id);
                    // The session BarInfor is replaced with the bar just loaded, so a later
                    // request without second_barid falls back to this bar through the logic above.
                    session.setAttribute("BarInfor", oChildBarInfor);
                    vParentBarName = oBar.getParentBarName(id);
                    vBarName = oChildBarInfor.getLMMC();
                    // Manager rights are checked for this user on this specific bar id, and the
                    // result alone decides which of the two page bodies is written.
                    barManager = new Right(oDataConn).isBarManager(oUserInfor.getYGID(), id);
                    vModule = new Module(oDataConn).getList("SXLM=" + id + " order by SXSX");
                    final Iterator vIterator = vModule.iterator();
                    } finally {
                    oDataConn.close();
                    }
                }
                out.write("\r\n");
                out.write("\r\n");
                // PFLJ is put directly in front of "common/page_first.gif" and the other image
                // names, so the value must end with a path separator for those image URLs to
                // resolve.
                final String vSkinPath = String.valueOf(oUserInfor.getPFLJ());
                final String vPrePath = "../";
                // Target page for the paging links; each link submits one of the forms to this
                // page with a page query parameter.
                final String vPageFile = "bbs_board_list.jsp";
                out.write(
                        "\r\n<html>\r\n<head>\r\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=gb2312\">\r\n<title></title>\r\n<link href=\"../skin/image1/css.css\" rel=\"stylesheet\" type=\"text/css\">\r\n</head>\r\n");
                // Only bar managers reach the board list; the else branch at the end writes a
                // script that alerts and goes back.
                if (barManager) {
                    out.write("\r\n");
                    final Format oFormat = new Format();
                    final ConvertChinese convertChinese = new ConvertChinese();
                    final String vBoardID = request.getParameter("BoardID");
                    final String vBoardName = oFormat.toSql(ConvertChinese.toChinese(request
                            .getParameter("BoardName")));
                    out.write(
                            "\r\n\r\n<body leftmargin=\"0\" topmargin=\"0\" marginwidth=\"0\" marginheight=\"0\">\r\n");
                    out.write(
                            "<table border=0 cellPadding=0 cellSpacing=0 width=\"100%\">\r\n  <tr>\r\n    <td class=\"main_title\">&nbsp;&nbsp;<b>\u8bba\u575b</b></td>\r\n  </tr>\r\n</table>");
                    out.write(
                            "\r\n\r\n      <table class=\"tab_back\">\r\n        <tr>\r\n          <td>\r\n            <table border=0 cellpadding=0 cellspacing=0 height=25>\r\n              <tr align=middle>\r\n                <td width=5>&nbsp;</td>\r\n                <td class=\"tab_left\">&nbsp;</td>\r\n\r\n                <td class=\"tab_on\" valign=\"bottom\">\r\n\r\n                    <a href=\"bbs_index.jsp\">\u6587\u7ae0\u5217\u8868</a>\r\n\r\n                </td>\r\n                ");
                    if (barManager) {
                        out.write(
                                "\r\n                <td class=\"tab_middle\">&nbsp;</td>\r\n                <td class=\"tab_on\" valign=\"bottom\"><span style=\"background-color: #B0CDFC;\">\r\n                   <a href=\"bbs_board_list.jsp\">\u7248\u9762\u7ba1\u7406</a></span>\r\n                </td>\r\n                ");
                    }
                    out.write(
                            "\r\n\r\n                <td class=\"tab_right\" valign=\"bottom\">&nbsp;</td>\r\n\r\n              </tr>\r\n            </table>\r\n          </td>\r\n        </tr>\r\n      </table>\r\n");
                    out.write("\r\n\r\n");
                    // Declared outside the try so the finally block can close whichever
                    // connections were actually opened; both stay null if a failure happens before
                    // they are created.
                    DataConn oDataConn2 = null;
                    DataConn oDataDept = null;
                    try {
                        String vPageNo = null;
                        int CurrentPage = 1;
                        // Rows per page, passed to QueryData together with the requested page
                        // number.
                        int MaxPerPage = 27;
                        int BuildLink = 0;
                        int BuildSumPage = 0;
                        String tableHeadBgcolor = "#D0D7EF";
                        int hasChkAll = 0;
                        final String DBTableName = "OA_BBS_Board";
                        // Column list selected from OA_BBS_Board; the row loop later reads
                        // BoardID, BoardName and BoardMaster from it by name.
                        final String TableFirstLineText = "BoardID, BoardName,BoardMaster";
                        final String FieldsSort = "BoardID";
                        int SortType = 1;
                        String searchFieldName = "";
                        String searchKey = "";
                        // The clause starts as an always-true condition so a search filter can be
                        // appended with " and ". For example, searchFieldName "BoardName" with
                        // searchKey "abc" gives " 1=1  and  BoardName  like '%abc%'".
                        String vWhere = " 1=1 ";
                        if (request.getParameter("searchFieldName") != null) {
                            searchFieldName = request.getParameter("searchFieldName").trim();
                        }
                        if (request.getParameter("searchKey") != null) {
                            searchKey = request.getParameter("searchKey").trim();
                        }
                        // The key goes through ConvertChinese.toChinese and then Format.toSql
                        // before it is placed inside the quoted like pattern.
                        searchKey = oFormat.toSql(ConvertChinese.toChinese(searchKey));
                        // The field name goes into the SQL unquoted, so only plain identifiers are accepted
                        if (!searchKey.equalsIgnoreCase("") && (searchKey != null) && searchFieldName.matches("\\w+")) {
                            vWhere = vWhere + " and  " + searchFieldName + "  like '%" + searchKey + "%'";
                        }
                        // With no page parameter the first page is shown. A value that is not a
                        // number throws NumberFormatException, which the catch (Exception) below
                        // prints as a general error; both connections are still null at that
                        // point.
                        vPageNo = request.getParameter("page");
                        if (vPageNo == null) {
                            CurrentPage = 1;
                        } else {
                            CurrentPage = Integer.parseInt(vPageNo);
                        }
                        // Two connections are opened: the first holds the board result set while
                        // the second runs the master lookup for each row inside the loop over that
                        // result set.
                        oDataConn2 = new DataConn();
                        oDataDept = new DataConn();
                        final QueryData oQueryData = new QueryData(oDataConn2);
                        final QueryData oQueryDataDept = new QueryData(oDataDept);
                        // QueryData pages the query itself: it receives the table, columns, where
                        // clause, sort field, sort type, requested page and page size, and then
                        // reports the record count, the page count and the page it actually
                        // served.
                        oQueryData.setMultRecordSet(DBTableName, TableFirstLineText, vWhere, FieldsSort, SortType,
                                CurrentPage, MaxPerPage);
                        final ResultSet oResultSet = oQueryData.getResultSet();
                        // Any error text from the paged query is written before the table, ahead
                        // of the markup.
                        out.println(oQueryData.getErrorMessage());
                        int TotalPerNum = 0;
                        TotalPerNum = oQueryData.getRecordCount();
                        int PageCount = 0;
                        PageCount = oQueryData.getPageCount();
                        int PageNo = 0;
                        // The page number shown and used for the links comes from QueryData rather
                        // than from the raw request value.
                        PageNo = oQueryData.getCurrentPage();
                        out.write(
                                "\r\n\r\n<table width=\"100%\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\">\r\n  <tr class=\"toptr2\">\r\n    <td><table width=\"100%\" border=0 cellpadding=3 cellspacing=0 >\r\n       <form name=\"form1\"  action=\"bbs_board_list.jsp\"  method=\"post\">\r\n          <tr>\r\n            <td width=\"5\" nowrap> <p align=\"center\"><input type=\"button\" class=\"buttonAdd\" value=\"\" onclick=\"javaScript:document.location.href='bbs_board_add.jsp';\"   name=\"delete\"></td>\r\n            <td width=\"5\" nowrap> <p align=\"center\"><input type=\"button\" class=\"buttonDel\" value=\"\"  onclick=\"DelCheck(this.form)\"  name=\"delete\"></td>\r\n            <td nowrap>\u3000<select size=\"1\" name=\"searchFieldName\" class=\"search\">\r\n\t\t\t  <option  value=\"\">--\u67e5\u627e--</option>\r\n                <option ");
                        // Keeps the BoardName option selected after a search, so the filter is
                        // still visible on the next page.
                        if (searchFieldName.equalsIgnoreCase("BoardName")) {
                            out.write(" selected ");
                        }
                        out.write(
                                " value=\"BoardName\">\u6309\u7248\u9762\u540d\u79f0\u67e5</option>\r\n              </select>\r\n              <input type=\"text\" name=\"searchKey\"  value=\"");
                        // The search key is HTML-escaped before it is written into the value
                        // attribute of the input.
                        out.print(Format.toHtml(searchKey));
                        out.write(
                                "\"  maxlength=\"12\" class=\"search\">\r\n              <input type=\"button\" class=\"buttonSearch\"  onclick=\"CheckSearch(this.form)\"  value=\"\" name=\"B2\">\r\n            </td>\r\n            <td align=\"right\" nowrap>");
                        out.write("            \u7b2c");
                        out.print(PageNo);
                        out.write("\u9875/\u5171");
                        out.print(PageCount);
                        out.write("\u9875\r\n            ");
                        // The first and previous links are active only after page 1. For example,
                        // on page 1 of 3 both are plain images, the next link asks for page=2 and
                        // the last link asks for page=3.
                        if (PageNo > 1) {
                            out.write(
                                    "\r\n              <a href=\"javaScript:Page_top('");
                            out.print(vPageFile);
                            out.write(
                                    "?page=1');\"><img src=\"");
                            out.print(vSkinPath);
                            out.write(
                                    "common/page_first.gif\" alt=\"\u9996\u9875\" border=\"0\"></a>\r\n              <a href=\"javaScript:Page_top('");
                            out.print(vPageFile);
                            out.write("?page=");
                            out.print(PageNo - 1);
                            out.write(
                                    "');\"><img src=\"");
                            out.print(vSkinPath);
                            out.write(
                                    "common/page_prio.gif\" alt=\"\u524d\u4e00\u9875\" border=\"0\"></a>\r\n            ");
                        } else {
                            out.write("\r\n              <img src=\"");
                            out.print(vSkinPath);
                            out.write(
                                    "common/page_first.gif\" alt=\"\u9996\u9875\" border=\"0\">\r\n              <img src=\"");
                            out.print(vSkinPath);
                            out.write(
                                    "common/page_prio.gif\" alt=\"\u524d\u4e00\u9875\" border=\"0\">\r\n            ");
                        }
                        out.write("\r\n            ");
                        // The next and last links are active only while PageNo is below PageCount;
                        // on the last page, or when PageCount is 0, they are plain images.
                        if (PageNo < PageCount) {
                            out.write(
                                    "\r\n              <a href=\"javaScript:Page_top('");
                            out.print(vPageFile);
                            out.write("?page=");
                            out.print(PageNo + 1);
                            out.write(
                                    "');\"><img src=\"");
                            out.print(vSkinPath);
                            out.write(
                                    "common/page_next.gif\" alt=\"\u540e\u4e00\u9875\" border=\"0\"></a>\r\n              <a href=\"javaScript:Page_top('");
                            out.print(vPageFile);
                            out.write("?page=");
                            out.print(PageCount);
                            out.write(
                                    "');\"><img src=\"");
                            out.print(vSkinPath);
                            out.write(
                                    "common/page_last.gif\" alt=\"\u5c3e\u9875\" border=\"0\"></a>&nbsp;\r\n            ");
                        } else {
                            out.write("\r\n              <img src=\"");
                            out.print(vSkinPath);
                            out.write(
                                    "common/page_next.gif\" alt=\"\u540e\u4e00\u9875\" border=\"0\">\r\n              <img src=\"");
                            out.print(vSkinPath);
                            out.write(
                                    "common/page_last.gif\" alt=\"\u5c3e\u9875\" border=\"0\">\r\n            ");
                        }
                        // The jump box is prefilled with the current page and allows at most three
                        // digits; the submit button posts form1 with that page number.
                        out.write(
                                "\r\n              \u8f6c<input type=text class=\"tex2\" size=3 name=\"page\" onMouseOver=\"this.focus()\" onFocus=\"this.select()\"  value=\"");
                        out.print(PageNo);
                        out.write(
                                "\" maxlength=3>\r\n              \u9875<input type=\"submit\" value=\"\" name=\"B1\" class=\"buttonGo\">\r\n\r\n<script language=\"Javascript\">\r\n// \u5206\u9875\r\nfunction  Page_top(url)\r\n{\r\n     form1.action = url;\r\n     form1.target = \"_self\";\r\n     form1.submit();\r\n}\r\n</script>\r\n");
                        // formList wraps the rows so that DelCheck can find the C_id checkboxes
                        // and post them to the delete page.
                        out.write(
                                "\r\n            </td>\r\n          </tr>\r\n         </form>\r\n       </table>\r\n      </td>\r\n  </tr>\r\n</table>\r\n\r\n <table width=\"100%\" border=\"0\" cellspacing=\"1\" cellpadding=\"0\" bgcolor=\"#D4D0C8\">\r\n\r\n  <form name=\"formList\"  action=\"bbs_board_list.jsp\"  method=\"post\">\r\n\r\n    <tr class=\"toptr\">\r\n\r\n      <td width=\"5\" height=23 align=\"center\"> <input type=\"checkbox\" name=\"checkall\" value=\"1\"  onclick=\"CheckAll(this.form)\"></td>\r\n      <td><p align=\"left\">\u7248\u9762\u540d\u79f0</p></td>\r\n      <td><p align=\"left\">\u7248\u4e3b\u540d\u79f0</td>\r\n      <td width=\"50\"> <p align=\"center\">\u64cd\u4f5c</td>\r\n\r\n    </tr>\r\n");
                        int vI = 0;
                        int vPerNum = 0;
                        int vCurPerNum = 0;
                        String vEditUrl = "";
                        String vCurID = "";
                        String BoardID = "";
                        String BoardName = "";
                        String BoardMaster = "";
                        String mName = "";
                        // Writes one table row per board on this page: a checkbox whose value is
                        // the BoardID, the escaped board name, the master names and an edit link.
                        while (oResultSet.next()) {
                            ++vI;
                            BoardID = String.valueOf(oResultSet.getInt("BoardID"));
                            BoardName = oResultSet.getString("BoardName");
                            BoardMaster = oResultSet.getString("BoardMaster");
                            out.write(
                                    "\r\n    <tr class=\"toptr3\" onMouseOver=\"javascript:this.style.background= '#ECF2FC'\" onMouseOut=\"javascript:this.style.background = '#FFFFFF'\">\r\n      <td align=\"left\" valign=\"top\"><input name=\"C_id\" type=\"checkbox\" id=\"C_id\" value=\"");
                            out.print(BoardID);
                            out.write(
                                    "\"></td>\r\n      <td><p align=\"left\" valign=\"top\">");
                            out.print(Format.toHtml(BoardName));
                            out.write(
                                    "</p></td>\r\n      <td><p align=\"left\" valign=\"top\">\r\n");
                            // The master lookup runs only for rows that have a board name; mName
                            // is reset for each row.
                            if (BoardName != null) {
                                mName = "";
                                // BoardMaster is passed as the value for the single ? in the where
                                // clause; the query splits it on commas, casts the parts to an int
                                // array and matches YGID against any element. For example, "3,7"
                                // selects employees 3 and 7, each joined to its department through
                                // YGBM=BMID.
                                oQueryDataDept.setMultRecordSet("XT_YGB a , XT_BMB b ",
                                        " b.BMMC , a.YGXM",
                                        "  a.YGBM=b.BMID  and  a.YGID = any(cast(string_to_array(?, ',') as int[])) ",
                                        BoardMaster);
                                final ResultSet oDeptResultSet = oQueryDataDept.getResultSet();
                                // Any error text from the lookup is escaped and written inside the
                                // master cell.
                                out.println(Format.toHtml(oQueryDataDept.getErrorMessage()));
                                // Each match is written as BMMC(YGXM) followed by two non-breaking
                                // spaces, with both values HTML-escaped, so several masters appear
                                // side by side in one cell.
                                while ((oDeptResultSet != null) && oDeptResultSet.next()) {
                                    mName = Format.toHtml(oDeptResultSet.getString("BMMC")) + "(" + Format.toHtml(oDeptResultSet.getString("YGXM")) + ")"
                                            + "&nbsp;&nbsp;";
                                    out.print(mName);
                                }
                            }
                            out.write(
                                    "\r\n      </td>\r\n      <td align=\"center\" valign=\"top\"><a href=\"bbs_board_update.jsp?BoardID=");
                            // The edit link carries the BoardID of the row, which is the same
                            // value as the row's checkbox.
                            out.print(BoardID);
                            out.write("\">\u4fee\u6539</a></td>\r\n    </tr>\r\n");
                            ++vI;
                        }
                        out.write("\r\n ");
                        // With no rows on this page, one placeholder row spanning the columns is
                        // written instead.
                        if (vI == 0) {
                            out.write(
                                    "\r\n    <tr  class=\"toptr3\"><td colspan=20 align=\"center\"><font color=blue>\u6ca1\u6709\u4efb\u4f55\u8bb0\u5f55</font> &nbsp;</td></tr>\r\n ");
                        }
                        // The toolbar is written a second time below the list, in form2; it has
                        // the same search and paging controls and uses Page_bottom to submit
                        // form2.
                        out.write(
                                "\r\n    </form>\r\n </table>\r\n\r\n  <table width=\"100%\" border=0 cellpadding=3 cellspacing=0 >\r\n     <form name=\"form2\"  action=\"bbs_board_list.jsp\"  method=\"post\">\r\n          <tr class=\"toptr2\">\r\n            <td width=\"5\" nowrap> <p align=\"center\"><input type=\"button\" class=\"buttonAdd\" value=\"\" onclick=\"javaScript:document.location.href='bbs_board_add.jsp';\" name=\"delete\"></td>\r\n            <td width=\"5\" nowrap> <p align=\"center\"><input type=\"button\" class=\"buttonDel\"  value=\"\" onclick=\"DelCheck(this.form)\"  name=\"delete\"></td>\r\n            <td nowrap>\u3000<select size=\"1\" name=\"searchFieldName\" class=\"search\">\r\n\t\t\t\t\t\t  <option  value=\"\">--\u67e5\u627e--</option>\r\n            \t\t      <option ");
                        if (searchFieldName.equalsIgnoreCase("BoardName")) {
                            out.write(" selected ");
                        }
                        out.write(
                                " value=\"BoardName\">\u6309\u7248\u9762\u540d\u79f0\u67e5</option>\r\n\t\t              </select>\r\n              <input type=\"text\" name=\"searchKey\"  value=\"");
                        out.print(Format.toHtml(searchKey));
                        out.write(
                                "\"  maxlength=\"12\" class=\"search\">\r\n              <input type=\"button\" class=\"buttonSearch\"  onclick=\"CheckSearch(this.form)\"  value=\"\" name=\"B2\">\r\n            </td>\r\n            <td align=\"right\" nowrap>");
                        out.write("            \u7b2c");
                        out.print(PageNo);
                        out.write("\u9875/\u5171");
                        out.print(PageCount);
                        out.write("\u9875\r\n            ");
                        if (PageNo > 1) {
                            out.write(
                                    "\r\n              <a href=\"javaScript:Page_bottom('");
                            out.print(vPageFile);
                            out.write(
                                    "?page=1');\"><img src=\"");
                            out.print(vSkinPath);
                            out.write(
                                    "common/page_first.gif\" alt=\"\u9996\u9875\" border=\"0\"></a>\r\n              <a href=\"javaScript:Page_bottom('");
                            out.print(vPageFile);
                            out.write("?page=");
                            out.print(PageNo - 1);
                            out.write(
                                    "');\"><img src=\"");
                            out.print(vSkinPath);
                            out.write(
                                    "common/page_prio.gif\" alt=\"\u524d\u4e00\u9875\" border=\"0\"></a>\r\n            ");
                        } else {
                            out.write("\r\n              <img src=\"");
                            out.print(vSkinPath);
                            out.write(
                                    "common/page_first.gif\" alt=\"\u9996\u9875\" border=\"0\">\r\n              <img src=\"");
                            out.print(vSkinPath);
                            out.write(
                                    "common/page_prio.gif\" alt=\"\u524d\u4e00\u9875\" border=\"0\">\r\n            ");
                        }
                        out.write("\r\n            ");
                        if (PageNo < PageCount) {
                            out.write(
                                    "\r\n              <a href=\"javaScript:Page_bottom('");
                            out.print(vPageFile);
                            out.write("?page=");
                            out.print(PageNo + 1);
                            out.write(
                                    "');\"><img src=\"");
                            out.print(vSkinPath);
                            out.write(
                                    "common/page_next.gif\" alt=\"\u540e\u4e00\u9875\" border=\"0\"></a>\r\n              <a href=\"javaScript:Page_bottom('");
                            out.print(vPageFile);
                            out.write("?page=");
                            out.print(PageCount);
                            out.write(
                                    "');\"><img src=\"");
                            out.print(vSkinPath);
                            out.write(
                                    "common/page_last.gif\" alt=\"\u5c3e\u9875\" border=\"0\"></a>&nbsp;\r\n            ");
                        } else {
                            out.write("\r\n              <img src=\"");
                            out.print(vSkinPath);
                            out.write(
                                    "common/page_next.gif\" alt=\"\u540e\u4e00\u9875\" border=\"0\">\r\n              <img src=\"");
                            out.print(vSkinPath);
                            out.write(
                                    "common/page_last.gif\" alt=\"\u5c3e\u9875\" border=\"0\">\r\n            ");
                        }
                        out.write(
                                "\r\n              \u8f6c<input type=text class=\"tex2\" size=3 name=\"page\" onMouseOver=\"this.focus()\" onFocus=\"this.select()\"  value=\"");
                        out.print(PageNo);
                        out.write(
                                "\" maxlength=3>\r\n              \u9875<input type=\"submit\" value=\"\" name=\"B1\" class=\"buttonGo\">\r\n<script language=\"Javascript\">\r\n// \u5206\u9875\r\n    function  Page_bottom(url)\r\n    {\r\n         form2.action = url;\r\n         form2.target = \"_self\";\r\n         form2.submit();\r\n   }\r\n</script>");
                        out.write(
                                "</td>\r\n          </tr>\r\n     </form>\r\n  </table>\r\n\r\n");
                        // The loading image in the hidden MSG box uses an absolute http URL built
                        // from the request's server name, port and context path.
                        final String ServerName = request.getServerName();
                        final String ServerPort = Integer.toString(request.getServerPort());
                        final String contextPath = request.getContextPath();
                        // The MSG box stays hidden until CheckSearch, Page_top or Page_bottom
                        // makes it visible just before submitting.
                        out.write(
                                "\r\n<div id=\"MSG\" style=\"position:absolute; top:200; left:20; z-index:10; visibility:hidden\">\r\n        <TABLE WIDTH=100% BORDER=0 CELLSPACING=0 CELLPADDING=0>\r\n        <TR>\r\n        <td width=30%></td>\r\n        <TD bgcolor=#58a3cb>\r\n        <TABLE WIDTH=100% height=70 BORDER=0 CELLSPACING=2 CELLPADDING=0>\r\n        <TR><td bgcolor=#eeeeee align=center>\u6b63\u5728\u5904\u7406, \u8bf7\u7a0d\u5019<img src=\"http://");
                        out.print(ServerName);
                        out.write(":");
                        out.print(ServerPort);
                        out.write("/");
                        out.print(contextPath);
                        out.write(
                                "/share/loading.gif\" ></td></tr>\r\n        </table>\r\n        </td>\r\n        <td width=30%></td>\r\n        </tr>\r\n        </table>\r\n</div>\r\n");
                        // CheckSearch submits only when both a field and a key are given. CheckAll
                        // copies the checkall box state to every other element of the form.
                        // DelCheck needs at least one C_id checked and a confirmation before it
                        // posts formList to the delete page.
                        out.write(
                                "\r\n<script language=\"Javascript\">\r\n   //\u67e5\u8be2\r\n   function  CheckSearch(theForm)\r\n   {\r\n        if (theForm.searchFieldName.value == \"\")\r\n        {\r\n             alert (\"\u8bf7\u9009\u62e9\u67e5\u8be2\u5b57\u6bb5\uff01\");\r\n             theForm.searchFieldName.focus();\r\n             return false;\r\n        }\r\n        if (theForm.searchKey.value == \"\")\r\n        {\r\n             alert (\"\u8bf7\u8f93\u5165\u67e5\u8be2\u5185\u5bb9\uff01\");\r\n             theForm.searchKey.focus();\r\n             return false;\r\n        }\r\n       MSG.style.visibility = \"visible\";\r\n       theForm.action=\"bbs_board_list.jsp\";\r\n       theForm.target=\"_self\";\r\n       theForm.submit();\r\n   }\r\n\r\n   // \u5168\u9009\r\n   function CheckAll(theForm)\r\n   {\r\n      for (var i=0;i<theForm.elements.length;i++)\r\n      {\r\n         var e = theForm.elements[i];\r\n         if (e.name != \"checkall\") {\r\n            e.checked = theForm.checkall.checked;\r\n         }\r\n       }\r\n   }\r\n\r\n  // \u5206\u9875\r\n   function  Page_top(url)\r\n   {\r\n\t    MSG.style.visibility = \"visible\";\r\n        form1.action = url;\r\n        form1.target = \"_self\";\r\n        form1.submit();\r\n   }\r\n   function  Page_bottom(url)\r\n   {\r\n\t    MSG.style.visibility = \"visible\";\r\n        form2.action = url;\r\n        form2.target = \"_self\";\r\n        form2.submit();\r\n   }\r\n\r\n   //\u5220\u9664\r\n   function DelCheck(theForm)\r\n   {\r\n        flag=0;\r\n        for (j=0;j<formList.elements.length;j++)   {\r\n            if (formList.elements[j].checked==true && formList.elements[j].name==\"C_id\"){\r\n                flag=flag+1;\r\n                break;\r\n            }\r\n        }\r\n        if (flag !=0){\r\n            if (confirm(\"\u5220\u9664\u7248\u9762\u65f6(\u6ce8\u610f: \u6b64\u7248\u9762\u4e2d\u6240\u6709\u6587\u7ae0\u5c06\u88ab\u5220\u9664)\uff0c\u662f\u5426\u8981\u5220\u9664\uff01\"))  {\r\n                var url=\"bbs_board_delete.jsp?page=");
                        // The delete URL carries the current page number, so the delete request
                        // knows which page the list was showing.
                        out.print(PageNo);
                        out.write(
                                "\";\r\n                formList.action=url;\r\n                formList.submit();\r\n            }\r\n        }\r\n        else\r\n        {   alert(\"\u8bf7\u5728\u590d\u9009\u6846\u5185\u9009\u62e9\u8981\u5220\u9664\u7684\u6570\u636e\");  }\r\n   }\r\n</script>\r\n\r\n");
                    } catch (SQLException e) {
                        out.println("\u9519\u8bef\u4fe1\u606f\uff1a" + Format.toHtml(e.getMessage()));
                    } catch (Exception ex) {
                        out.println("\u4e00\u822c\u9519\u8bef\u4fe1\u606f\uff1a" + Format.toHtml(ex.getMessage()));
                    } finally {
                        if (oDataConn2 != null) {
                            oDataConn2.close();
                        }
                        if (oDataDept != null) {
                            oDataDept.close();
                        }
                    }
                    // The closing tags are written only in the manager branch, after the list or
                    // after an error message.
                    out.write("\r\n\r\n</body>\r\n</html>\r\n");
                } else {
                    // Users who do not manage the bar get only an alert script that sends the
                    // browser back one page in its history.
                    out.println("<Script Language='javaScript'>");
                    out.println("alert('\u5bf9\u4e0d\u8d77,\u4f60\u6ca1\u6709\u76f8\u5e94\u7684\u8bbf\u95ee\u6743\u9650!')");
                    out.println("history.go(-1);");
                    out.println("</Script>");
                }
            }
        } catch (Throwable t) {
            // Any buffered output is discarded before the exception goes to the page context, so a
            // half-written page is not sent along with the error handling.
            if (out != null && out.getBufferSize() != 0) {
                out.clearBuffer();
            }
            if (pageContext != null) {
                pageContext.handlePageException(t);
            }
        } finally {
            // The page context is released even after an exception; the null check covers a
            // failure before the factory was obtained.
            if (_jspxFactory != null) {
                _jspxFactory.releasePageContext(pageContext);
            }
        }
    }

}
