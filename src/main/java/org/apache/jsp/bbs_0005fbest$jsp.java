/*
 * Renders the forum's best-posts list (rows of OA_BBS_Detail with isBest = 1) as GB2312 HTML for a
 * logged-in user, with search, column sorting and paging. A request first reads the UserInfor
 * session attribute and redirects to logout.jsp when it is absent. It then resolves the active
 * column id from the second_barid parameter or the BarInfor session attribute, stores that
 * column's BarInfor back in the session and decides whether the board-management tab appears. Next
 * it opens a connection for the board drop-down and the paged query, writes the toolbars, the
 * header and one table row per post, and closes that connection in a finally block. Search, sort
 * and page state travel between requests as form fields and query parameters posted back to
 * bbs_best.jsp.
 */
package org.apache.jsp;

import com.ijipin.database.DataConn;
import com.ijipin.database.QueryData;
import com.ijipin.oa.bbs.bbsMaster;
import com.ijipin.property.Module;
import com.ijipin.system.Bar;
import com.ijipin.system.BarInfor;
import com.ijipin.system.Right;
import com.ijipin.system.UserInfor;
import com.ijipin.tool.Convert;
import com.ijipin.tool.ConvertChinese;
import com.ijipin.tool.Format;
import com.ijipin.tool.Message;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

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
 * Servlet whose request handling is all in _jspService; the constructor and _jspx_init do nothing.
 */
public class bbs_0005fbest$jsp extends HttpJspBase {


  public bbs_0005fbest$jsp( ) {
  }

  /**
   * Set once _jspx_init has run; because it is static, all instances of this class share it.
   */
  private static boolean _jspx_inited = false;

  public final void _jspx_init() throws JspException {
  }

  /**
   * Runs the whole page in one pass, writing each HTML fragment to out in document order, so
   * moving a write moves that markup in the output.
   */
  public void _jspService(HttpServletRequest request, HttpServletResponse  response)
	throws IOException, ServletException {

    JspFactory  _jspxFactory = null;
    PageContext pageContext = null;
    HttpSession session     = null;
    JspWriter out       = null;
    JspWriter _jspx_out		= null;


    try {
      // Double-checked flag, so _jspx_init runs only once even when the first requests arrive
      // together; the re-check inside the lock stops a thread that waited for the lock from
      // running it a second time.
      if (!_jspx_inited) {
        synchronized (this) {
          if (!_jspx_inited) {
            _jspx_init();
            _jspx_inited = true;
          }
        }
      }
      _jspxFactory = JspFactory.getDefaultFactory();
      // The content type and gb2312 charset are set before the page context creates the writer, so
      // the Chinese text below is encoded with that charset.
      response.setContentType("text/html;charset=gb2312");
      // Asks for a session (true), an 8192-character output buffer and automatic flushing; the
      // buffer is what lets the error path at the end clear partial output.
      pageContext = _jspxFactory.getPageContext(this, request, response, "", true, 8192, true);
      session     = pageContext.getSession();
      out         = pageContext.getOut();
      _jspx_out = out;


 
/**
 * <p>Title: 精华区</p>
 */
 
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

  // Locals shared by both stages of the page. conn is reassigned in each stage: each connection is
  // closed before the next one is opened, and the last one is closed by the finally block near the
  // end.
  Convert convert = null;

  QueryData query = null;
  ResultSet rs = null;
  ResultSet rsBoard = null;
  StringBuffer sql = null;
  DataConn conn  = null;

  String color= "";
  String field= "";
  boolean isBoardMaster = false;
  int BoardID = 0;
  int admin = 0;

  // -1 stands for no particular board and stays -1 for the whole request, so the drop-down marks
  // the best-posts entry and the buttons carry BoardID=-1.
  BoardID = -1;

  //将用户信息读入UserInfor中
  UserInfor loginUser = (UserInfor)session.getAttribute("UserInfor");
  // The context path is used for the logout redirect and, with the server name and port, for the
  // absolute URL of the loading image near the end of the page.
  String path = request.getContextPath();
  String serverName = request.getServerName();
  String PortNumber = Integer.toString(request.getServerPort());  	

  // A missing session user, or a YGID of 0, sends the browser to logout.jsp. The return ends
  // rendering here, and the outer finally still releases the page context.
  if (loginUser == null || loginUser.getYGID() == 0) {
     response.sendRedirect(path + "/logout.jsp");
     return;
  }

  // Whatever string Convert.toZeroStr returns is parsed here, outside the inner try. If that
  // string is not numeric, parseInt throws, and the exception reaches the outer Throwable handler.
  int lmID=Integer.parseInt(Convert.toZeroStr(request.getParameter("second_barid")));
  boolean showManage = false;

  BarInfor activeBar = (BarInfor)session.getAttribute("BarInfor");

  // Net effect of the combined test: the session's column id replaces lmID only when the session
  // holds a BarInfor with a non-zero LMID and the request value is 0. For example, with a session
  // LMID of 12, a request value of 0 gives lmID 12, while a request value of 7 stays 7.
  if((activeBar == null || activeBar.getLMID() == 0 || 
	activeBar.getLMID() != lmID || lmID == 0) &&( activeBar != null && 
	activeBar.getLMID() != 0 && lmID == 0)){
			lmID = activeBar.getLMID();
  }

  // For a non-zero column id, this reads the column's BarInfor and replaces the BarInfor session
  // attribute, so later pages see this column. It also asks Right whether the user manages the
  // column, which controls the board-management tab. The connection is closed in finally even when
  // a lookup throws.
  if(lmID != 0){
	conn = new DataConn(); 
	try {
	Bar bar=new Bar(conn);
	BarInfor barInfor1 = bar.getInfor(lmID); //读取当前栏目信息
	session.setAttribute("BarInfor",barInfor1);

	//栏目管理权限
	bar.getParentBarName(lmID);
	barInfor1.getLMMC();
	Right rig = new Right(conn);
	showManage = rig.isBarManager(loginUser.getYGID() , lmID);

	Module modi= new Module(conn);
	// Selects Module rows whose SXLM equals the column id, ordered by SXSX. Because lmID is an
	// int, only digits reach this SQL fragment.
	sql= new StringBuffer("SXLM=").append(lmID).append(" order by SXSX"); 
	modi.getList(sql.toString()).iterator();	
	} finally {
	conn.close();
	}
  }

      out.write("\r\n");
      out.write("\r\n");
      out.write("\r\n");

// PFLJ is prefixed directly to "css.css" and to the "common/....gif" image paths, with no
// separator added between them.
String styleType=loginUser.getPFLJ();
String imgUrl="../";
String sfile="bbs_best.jsp";

int current_page;
int page_count;
int admins=42;
// The login user's display name, used for the board-master check below; the row loop later
// overwrites this variable with each post's author.
String username=String.valueOf(loginUser.getYGXM());
loginUser.getYGZH();

      out.write("\r\n<html>\r\n<head>\r\n<title>");
      out.print(Message.COMPANY_NAME);
      out.write("</title>\r\n<link href=\"");
      out.print(styleType);
      out.write("css.css\" rel=\"stylesheet\" type=\"text/css\">\r\n</head>\r\n\r\n<body topmargin=\"0\" leftmargin=\"0\">\r\n\r\n");

// Second stage: any SQLException or other Exception from here on is printed inside the page
// through Format.toHtml instead of reaching the outer handler.
try{
  String page=request.getParameter("page");
  // page_size 27 is the number of posts per page passed to the paged query; counter starts at 1
  // and is incremented once per rendered row.
  int M_ID=0,M_Hit=0,page_size=27,id=0,counter=1;
  String topic ="";

  conn = new DataConn(); 
  query = new QueryData(conn);

  BoardID = -1; 
  // Checks the user against board "-1" (BoardID as a string); a true result adds the board-master
  // button to both toolbars. This connection is closed right after the check.
  bbsMaster BMaster = new bbsMaster(conn);
  isBoardMaster = BMaster.isBoardMaster("" + BoardID, username);
  conn.close();

  //字坛名字
  conn = new DataConn(); 
  query = new QueryData(conn);
  // Reads BoardID and BoardName from OA_BBS_Board to fill the board drop-down.
  query.setRecordSet("OA_BBS_Board", "BoardID,BoardName", "BoardID", 0);
  rsBoard = query.getResultSet();

  out.write("\r\n\r\n");

  //generator page
  out.write("<table border=0 cellPadding=0 cellSpacing=0 width=\"100%\">\r\n  <tr>\r\n    <td class=\"main_title\">&nbsp;&nbsp;<b>论坛</b></td>\r\n  </tr>\r\n</table>");
  out.write("\r\n\r\n      <table class=\"tab_back\">\r\n        <tr>\r\n          <td>\r\n            <table border=0 cellpadding=0 cellspacing=0 height=25>\r\n              <tr align=middle>\r\n                <td width=5>&nbsp;</td>\r\n                <td class=\"tab_left\">&nbsp;</td>\r\n\r\n                <td class=\"tab_on\" valign=\"bottom\">\r\n                  <span style=\"background-color: #B0CDFC;\">\r\n                    <a href=\"bbs_index.jsp\">文章列表</a>\r\n                  </span>\r\n                </td>\r\n                ");
   if (showManage) {
					
      out.write("\r\n                <td class=\"tab_middle\">&nbsp;</td>\r\n                <td class=\"tab_on\" valign=\"bottom\">\r\n                   <a href=\"bbs_board_list.jsp\">版面管理</a>\r\n                </td>\r\n                ");
   }
					
      out.write("\r\n\r\n                <td class=\"tab_right\" valign=\"bottom\">&nbsp;</td>\r\n\r\n              </tr>\r\n            </table>\r\n          </td>\r\n          <td>\r\n            <p align=\"right\">\r\n            <form name=\"form\"  action=\"#\" method=\"post\">\r\n            版面：<select name=\"boardID\"   onChange=\"Javascript:ChangeType(this.value);\">\r\n                                         <option    selected    value=\"bbs_index.jsp\">最新列表</option>\r\n                                         <option  ");
 // BoardID is still -1 here, so this best-posts entry is marked selected.
 if(BoardID==-1){ 
      out.write(" selected ");
 } 
      out.write("    value=\"bbs_best.jsp\">精华列表</option>\r\n                         ");
 // One option per board, each pointing at bbs_list.jsp for that board; picking an option navigates
 // through ChangeType in the page script.
 while(rsBoard.next()){ 
      out.write("\r\n                <option   ");
int  boardID = rsBoard.getInt("BoardID");
                    String  BoardName = rsBoard.getString("BoardName").trim();   
 // Compares as strings, so a board id of 5 gives "5" against "-1" and is not selected; only a
 // board whose id is -1 would be.
 if(Integer.toString(boardID).equals(BoardID + "")) {
      out.write(" selected ");
}
      out.write("  value=\"bbs_list.jsp?BoardID=");
      out.print(boardID);
      out.write("\">");
      out.print(Format.toHtml(BoardName));
      out.write("</option>\r\n                ");
}
      out.write("\r\n               </select>\r\n              </form>\r\n            </p>\r\n          </td>\r\n        </tr>\r\n      </table>");
 

// end generator page

      out.write("\r\n\r\n");


int CurrentPage = 1;
String dataName="OA_BBS_Detail";
String strFieldNames, strOrderSQL, whereSQL;
String findStr="", searchFieldName="";
strFieldNames="AnnounceID, BoardID, Face,Topic,UserName,hits,subTime,TxtLong , Layer,Isshowid";

// Default ordering, used only when the request has an empty order value.
strOrderSQL = " LastTime DESC  ";
// Limits the list to posts flagged as best; search conditions below are appended with "and".
whereSQL = " isBest = 1 ";

//查询
if(request.getParameter("searchFieldName")!=null) searchFieldName=request.getParameter("searchFieldName").trim();
if(request.getParameter("searchKey")!=null) findStr=request.getParameter("searchKey").trim();

String sortFieldName = request.getParameter("sortField");
String order = request.getParameter("order");

ConvertChinese cvtchinese = new ConvertChinese();
String strFind = Convert.toGBK(findStr);
// Search applies only to a non-empty key. Single quotes are doubled before the key is placed
// inside the LIKE literal, so O'Brien becomes O''Brien.
if (!(strFind.equalsIgnoreCase("")) && strFind!=null) {
  // 转义单引号
  String sqlFind = strFind.replaceAll("'", "''");
  // An author search matches UserName for posts shown under the author's name (Isshowid 0) and the
  // Anonym field for anonymous posts (Isshowid 1), so an anonymous post is found by its alias, not
  // its real author.
  if (searchFieldName.equals("UserName"))
  whereSQL += " and  ((UserName like '%" + sqlFind + "%' and  Isshowid = 0) " +
              " or (Anonym like '%" + sqlFind + "%' and  Isshowid = 1) )";
  // This match is case-sensitive. A searchFieldName other than exactly UserName or Topic adds no
  // condition, which leaves only isBest = 1.
  if (searchFieldName.equals("Topic"))
  whereSQL += " and  " + searchFieldName + "  like '%" + sqlFind + "%'";
}

// A non-numeric page parameter makes parseInt throw, and the general handler at the end of the
// page reports it.
if(page!=null) {
  CurrentPage = Integer.parseInt(page);
}

sortFieldName = Convert.toGBK(sortFieldName);
order = Convert.toGBK(order);

// 默认排序字段
String sortFieldNameConst = "BoardID";
int orderConst;
// The requested sort field is kept only if it matches one of the names in strFieldNames, ignoring
// case and surrounding spaces. For example, "hits" matches " hits" and is kept as "hits", while
// "LastTime" is not listed and falls back to BoardID.
if (!sortFieldName.equals("")) {
  String[] sortableFields = strFieldNames.split(",");
  for (int i = 0; i < sortableFields.length; i++) {
    if (sortableFields[i].trim().equalsIgnoreCase(sortFieldName)) {
      sortFieldNameConst = sortFieldName;
      break;
    }
  }
}
// With an empty order value, the list uses the default LastTime DESC ordering and ignores any sort
// field; orderConst is still set to 1, so the header links send order=1.
if (order.equals("")) {
  orderConst = 1;
  query.setMultRecordSet(dataName, strFieldNames,whereSQL, strOrderSQL, CurrentPage, page_size);
}
else {
  // Flips the incoming order: order=1 gives 0, and order=0 gives 1. Because the header links carry
  // order=orderConst, each header click reverses the direction; orderConst 1 draws the down arrow
  // and 0 the up arrow. A non-numeric order throws here.
  orderConst = 1 - Integer.parseInt(order);
  query.setMultRecordSet(dataName, strFieldNames,whereSQL,sortFieldNameConst, orderConst,CurrentPage, page_size);
}

// An error code of -1 prints the query's message, but rendering continues with whatever result set
// the query holds.
if( query.getErrorCode() == -1 ) out.print("错误信息:" + query.getErrorMessage()); 
rs = query.getResultSet();
int rsCount=query.getRecordCount();
// The paging figures come from the query object; page_count and current_page decide which first,
// previous, next and last icons become links.
page_count=query.getPageCount();
current_page=query.getCurrentPage();

// Base URL for the sort headers. It ends with "&sortField=", so each header appends its own field
// name, and it carries the current search and orderConst; with orderConst 1, for example, the
// Topic header links to ...&order=1&sortField=Topic. Values are encoded as GBK.
String sfile2 = "bbs_best.jsp?searchFieldName=" + java.net.URLEncoder.encode(searchFieldName, "GBK") + "&searchKey=" + java.net.URLEncoder.encode(strFind, "GBK") +
               "&order=" + Integer.toString(orderConst) + "&sortField=";
String sfile21 = "bbs_best.jsp?searchFieldName=" + java.net.URLEncoder.encode(searchFieldName, "GBK") + "&searchKey=" + java.net.URLEncoder.encode(strFind, "GBK") +
               "&order=" + java.net.URLEncoder.encode(order, "GBK") + "&sortField=" + java.net.URLEncoder.encode(sortFieldName, "GBK") + "&page=";

      // Top toolbar form. Its hidden sortField and order fields, plus the search select and key,
      // are posted with every paging request, so search and sort survive a page change. The hidden
      // order holds the received value, not orderConst, so the next page recomputes 1 - order and
      // keeps the same direction.
      out.write("\r\n\r\n <table width=\"100%\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\">\r\n   <tr class=\"toptr2\">\r\n    <td>\r\n        <table border=0 cellpadding=0 cellspacing=0 class=\"msglistcntrl\" id=\"msglistcntrl\" width=\"100%\">\r\n          <form name=\"form1\"  action=\"bbs_best.jsp\"  method=\"post\">\r\n            <tr>\r\n             <td width=\"50%\" align=\"center\" nowrap>\r\n             <!--排序 modified by dev01-->\r\n             <input type=\"hidden\" name=\"sortField\" value=\"");
      out.print(Format.toHtml(sortFieldName));
      out.write("\">\r\n             <input type=\"hidden\" name=\"order\" value=\"");
      out.print(Format.toHtml(order));
      // The new-post button opens bbs_speak.jsp with BoardID -1.
      out.write("\">\r\n                    <p align=\"left\">\r\n                                      <input type=\"button\" onClick=\"javaScript:document.location.href='bbs_speak.jsp?BoardID=");
      out.print(BoardID);
      out.write("';\" value=\"\" name=\"B1\" class=\"buttonAdd\">\r\n                                        <select name=\"searchFieldName\" size=\"1\" class=\"search\" id=\"searchFieldName\">\r\n                                            <option  value=\"\">--查找--</option>\r\n                              <option ");
if(searchFieldName.equalsIgnoreCase("Topic")) { out.print(" selected "); }
      out.write(" value=\"Topic\">按文章标题查</option>\r\n                              <option ");
if(searchFieldName.equalsIgnoreCase("UserName")) { out.print(" selected "); }
      out.write(" value=\"UserName\">按作者查</option>\r\n                      </select> <input name=\"searchKey\" type=\"text\" class=\"search\" id=\"searchKey\"  value=\"");
      out.print(Format.toHtml(strFind));
      out.write("\"  maxlength=\"12\">\r\n\r\n                      <input type=\"button\" class=\"buttonSearch\"  onclick=\"CheckSearch(this.form)\"  value=\"\" name=\"B2\">\r\n                      <input type=\"button\" class=\"sbttn\"  onClick=\"javaScript:goUrl('bbs_index.jsp');\"   value=\"最新列表\" name=\"B2\">\r\n\r\n                      ");
 if (isBoardMaster) { 
      out.write("\r\n                              <input type=\"button\" class=\"sbttn\" onClick=\"javaScript:goUrl('bbs_list_del.jsp?BoardID=");
      out.print(BoardID);
      out.write("');\"  value=\"版主入口\" name=\"B2\">\r\n                          ");
 } 
      out.write("\r\n                  </p>\r\n             </td>\r\n             <td align=\"right\" nowrap width=\"50%\">");
      out.write("            第");
      out.print(current_page);
      out.write("页/共");
      out.print(page_count);
      out.write("页\r\n            ");
 // First and previous become links only after page 1; on page 1 they are plain images. Page_top
 // posts form1 to the given URL, which adds the page number.
 if (current_page > 1){ 
      out.write("\r\n              <a href=\"javaScript:Page_top('");
      out.print(sfile);
      out.write("?page=1');\"><img src=\"");
      out.print(styleType);
      out.write("common/page_first.gif\" alt=\"首页\" border=\"0\"></a>\r\n              <a href=\"javaScript:Page_top('");
      out.print(sfile);
      out.write("?page=");
      out.print(current_page -1);
      out.write("');\"><img src=\"");
      out.print(styleType);
      out.write("common/page_prio.gif\" alt=\"前一页\" border=\"0\"></a>\r\n            ");
}else{ 
      out.write("\r\n              <img src=\"");
      out.print(styleType);
      out.write("common/page_first.gif\" alt=\"首页\" border=\"0\">\r\n              <img src=\"");
      out.print(styleType);
      out.write("common/page_prio.gif\" alt=\"前一页\" border=\"0\">\r\n            ");
}
      out.write("\r\n            ");
 // Next and last are links only while current_page is below page_count; on page 3 of 3, for
 // example, both are plain images.
 if (current_page < page_count){
       
      out.write("\r\n              <a href=\"javaScript:Page_top('");
      out.print(sfile);
      out.write("?page=");
      out.print(current_page + 1);
      out.write("');\"><img src=\"");
      out.print(styleType);
      out.write("common/page_next.gif\" alt=\"后一页\" border=\"0\"></a>\r\n              <a href=\"javaScript:Page_top('");
      out.print(sfile);
      out.write("?page=");
      out.print(page_count);
      out.write("');\"><img src=\"");
      out.print(styleType);
      out.write("common/page_last.gif\" alt=\"尾页\" border=\"0\"></a>&nbsp;\r\n            ");
}else{
      out.write("\r\n              <img src=\"");
      out.print(styleType);
      out.write("common/page_next.gif\" alt=\"后一页\" border=\"0\">\r\n              <img src=\"");
      out.print(styleType);
      out.write("common/page_last.gif\" alt=\"尾页\" border=\"0\">\r\n            ");
}
      // A page number typed here is posted with form1 to bbs_best.jsp when the submit button is
      // pressed.
      out.write("\r\n              转<input type=text class=\"tex2\" size=3 name=\"page\" onMouseOver=\"this.focus()\" onFocus=\"this.select()\"  value=\"");
      out.print(current_page);
      out.write("\" maxlength=3>\r\n              页<input type=\"submit\" value=\"\" name=\"B1\" class=\"buttonGo\">\r\n\r\n<script language=\"Javascript\">\r\n// 分页\r\nfunction  Page_top(url)\r\n{\r\n     form1.action = url;\r\n     form1.target = \"_self\";\r\n     form1.submit();\r\n}\r\n</script>\r\n");
      out.write("</td>\r\n          </tr>\r\n          <input type=\"hidden\"  name=\"BoardID\" value=\"");
      out.print(BoardID);
      // Each sort header links to sfile2 plus its column name, and shows an arrow only when that
      // column is the active sort field.
      out.write("\">\r\n        </form>\r\n      </table>\r\n    </td>\r\n  </tr>\r\n</table>\r\n\r\n  <table width=\"100%\" border=\"0\" cellspacing=\"1\" cellpadding=\"0\" bgcolor=\"#D4D0C8\">\r\n       <tr class=\"toptr\">\r\n          <td width=\"6%\"  class='upper' align=\"center\" height=\"14\">\r\n                  <a href=\"");
      out.print(sfile2);
      out.write("Face\">表情\r\n                 ");
 // The arrow test is case-sensitive, so the arrow appears only when the sort field was requested
 // with exactly this casing, as the header links send it.
 if(orderConst == 1 && sortFieldNameConst.equals("Face")){ 
      out.write("<img src=\"../skin/image1/common/order_down.gif\" border=\"0\">\r\n                 ");
 } else if(orderConst == 0 && sortFieldNameConst.equals("Face")){
      out.write("<img src=\"../skin/image1/common/order_up.gif\" border=\"0\">");
   } 
      out.write("\r\n          </a>\r\n                  </td>\r\n          <td width=\"35%\" class='upper' align=\"center\" height=\"14\">\r\n            <p align=\"left\">\r\n                        <a href=\"");
      out.print(sfile2);
      out.write("Topic\">标题\r\n                 ");
 if(orderConst == 1 && sortFieldNameConst.equals("Topic")){ 
      out.write("<img src=\"../skin/image1/common/order_down.gif\" border=\"0\">\r\n                 ");
 } else if(orderConst == 0 && sortFieldNameConst.equals("Topic")){
      out.write("<img src=\"../skin/image1/common/order_up.gif\" border=\"0\">");
   } 
      out.write("\r\n               </a>\r\n                        </p>\r\n          </td>\r\n          <td width=\"15%\"  class='upper' align=\"center\" height=\"14\">\r\n            <p align=\"left\">\r\n                        <a href=\"");
      out.print(sfile2);
      out.write("UserName\">作者\r\n                 ");
 if(orderConst == 1 && sortFieldNameConst.equals("UserName")){ 
      out.write("<img src=\"../skin/image1/common/order_down.gif\" border=\"0\">\r\n                 ");
 } else if(orderConst == 0 && sortFieldNameConst.equals("UserName")){
      out.write("<img src=\"../skin/image1/common/order_up.gif\" border=\"0\">");
   } 
      out.write("\r\n              </a>\r\n                        </p>\r\n          </td>\r\n          <td width=\"22%\" class='upper' align=\"center\" height=\"14\">\r\n           <p align=\"left\">\r\n                        <a href=\"");
      out.print(sfile2);
      out.write("subTime\">最新时间\r\n                 ");
 if(orderConst == 1 && sortFieldNameConst.equals("subTime")){
      out.write("<img src=\"../skin/image1/common/order_down.gif\" border=\"0\">\r\n                 ");
 } else if(orderConst == 0 && sortFieldNameConst.equals("subTime")){
      out.write("<img src=\"../skin/image1/common/order_up.gif\" border=\"0\">");
   } 
      out.write("\r\n              </a>\r\n                        </p>\r\n          </td>\r\n          <td width=\"10%\"  class='upper' align=\"center\" height=\"14\">\r\n            <p align=\"left\">\r\n                        <a href=\"");
      out.print(sfile2);
      out.write("Hits\">点击\r\n                 ");
 if(orderConst == 1 && sortFieldNameConst.equals("Hits")){ 
      out.write("<img src=\"../skin/image1/common/order_down.gif\" border=\"0\">\r\n                 ");
 } else if(orderConst == 0 && sortFieldNameConst.equals("Hits")){
      out.write("<img src=\"../skin/image1/common/order_up.gif\" border=\"0\">");
   } 
      out.write("\r\n              </a>\r\n                        </p>\r\n          </td>\r\n        </tr>\r\n");

int TXTLong = 0;

int lou=0;
int isNew=0;
String UpFace="";
String totalRecord="";
String userw="";
int anonym=0;
String age="";
Date dat=new Date();
String subTime="";

// Writes one table row per post on the current page, reading each field by column name; counter
// tracks the rows so an empty page can be detected after the loop.
while(rs.next()){
  id=rs.getInt("AnnounceID");
  int MBarID=rs.getInt("BoardID");
  UpFace=rs.getString("Face");
  topic=rs.getString("Topic");
  username=rs.getString("UserName");
  M_Hit=rs.getInt("Hits");
  // The row's subTime timestamp is turned into display text by Convert.dateToString.
  subTime=Convert.dateToString(rs.getTimestamp("subTime"));
  TXTLong = rs.getInt("TxtLong");
  lou=rs.getInt("Layer");
  anonym=rs.getInt("Isshowid");

  // 如果是匿名的话则统一显示为‘匿名者’
  if (anonym == 1) username="匿名者";
  
      out.write("\r\n      <tr class=\"toptr3\" onMouseOver=\"javascript:this.style.background= '#ECF2FC'\" onMouseOut=\"javascript:this.style.background = '#FFFFFF'\">\r\n          <td width=\"6%\" align=\"center\" valign=\"top\" height=\"20\"><img src=\"Face/");
      out.print( Format.toHtml(UpFace) );
      // Topic links open bbs_showRe.jsp for the post, using the row's own BoardID rather than the
      // page's -1.
      out.write("\"></td>\r\n          <td class=\"td2\" align=\"left\" width=\"35%\" height=\"20\"><a href=\"javaScript:goUrl('bbs_showRe.jsp?AnnounceID=");
      out.print( id );
      out.write("&BoardID=");
      out.print( MBarID );
      out.write("');\">\r\n            <p align=\"left\">");
      out.print( Format.toHtml(topic) );
      out.write("</a></td>\r\n          <td class=\"td2\" width=\"15%\" align=\"center\" height=\"20\"><span class=\"9point\">\r\n           <p align=\"left\">");
      out.print( Format.toHtml(username) );
      out.write("</span></td>\r\n          <td class=\"td2\" width=\"22%\" align=\"center\" height=\"20\">\r\n            <p align=\"left\">");
      out.print( subTime);
      out.write("</td>\r\n          <td class=\"td2\" width=\"10%\" align=\"center\" height=\"20\">\r\n            <p align=\"left\">");
      out.print( M_Hit);
      out.write("</td>\r\n\r\n        </tr>\r\n");

        counter++;
}
      out.write("\r\n         ");
 // If counter is still 1, the loop wrote no rows, so a single "no records" row is shown instead.
 if(counter==1) {
      out.write("\r\n            <tr  class=\"toptr3\"><td colspan=5 align=\"center\">没有任何记录&nbsp;</td></tr>\r\n    ");
 } 
      // The bottom toolbar repeats the top one, using form2 and Page_bottom, so either set of
      // controls keeps the search and sort state.
      out.write("\r\n      </table>\r\n\r\n <table width=\"100%\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\">\r\n   <tr class=\"toptr2\">\r\n    <td>\r\n        <table border=0 cellpadding=0 cellspacing=0 class=\"msglistcntrl\" id=\"msglistcntrl\" width=\"100%\">\r\n          <form name=\"form2\"  action=\"bbs_best.jsp\"  method=\"post\">\r\n            <tr>\r\n             <td width=\"50%\" align=\"center\" nowrap>\r\n             <!--排序 modified by dev01-->\r\n             <input type=\"hidden\" name=\"sortField\" value=\"");
      out.print(Format.toHtml(sortFieldName));
      out.write("\">\r\n             <input type=\"hidden\" name=\"order\" value=\"");
      out.print(Format.toHtml(order));
      out.write("\">\r\n                    <p align=\"left\"><input type=\"button\" onClick=\"javaScript:document.location.href='bbs_speak.jsp?BoardID=");
      out.print(BoardID);
      out.write("';\" value=\"\" name=\"B1\" class=\"buttonAdd\">\r\n                                        <select name=\"searchFieldName\" size=\"1\" class=\"search\" id=\"searchFieldName\">\r\n                                            <option  value=\"\">--查找--</option>\r\n                              <option ");
if(searchFieldName.equalsIgnoreCase("Topic")) { out.print(" selected "); }
      out.write(" value=\"Topic\">按文章标题查</option>\r\n                              <option ");
if(searchFieldName.equalsIgnoreCase("UserName")) { out.print(" selected "); }
      out.write(" value=\"UserName\">按作者查</option>\r\n                      </select> <input name=\"searchKey\" type=\"text\" class=\"search\" id=\"searchKey\"  value=\"");
      out.print(Format.toHtml(strFind));
      out.write("\"  maxlength=\"12\">\r\n                      <input type=\"button\" class=\"buttonSearch\"  onclick=\"CheckSearch(this.form)\"  value=\"\" name=\"B2\">\r\n\r\n                      <input type=\"button\" class=\"sbttn\"  onClick=\"javaScript:goUrl('bbs_index.jsp');\"   value=\"最新列表\" name=\"B2\">\r\n\r\n                             ");
 if (isBoardMaster) { 
      out.write("\r\n                              <input type=\"button\" class=\"sbttn\" onClick=\"javaScript:goUrl('bbs_list_del.jsp?BoardID=");
      out.print(BoardID);
      out.write("');\"  value=\"版主入口\" name=\"B2\">\r\n                          ");
 } 
      out.write("\r\n                  </p>\r\n             </td>\r\n             <td align=\"right\" nowrap width=\"50%\">");
      out.write("            第");
      out.print(current_page);
      out.write("页/共");
      out.print(page_count);
      out.write("页\r\n            ");
 if (current_page > 1){ 
      out.write("\r\n              <a href=\"javaScript:Page_bottom('");
      out.print(sfile);
      out.write("?page=1');\"><img src=\"");
      out.print(styleType);
      out.write("common/page_first.gif\" alt=\"首页\" border=\"0\"></a>\r\n              <a href=\"javaScript:Page_bottom('");
      out.print(sfile);
      out.write("?page=");
      out.print(current_page -1);
      out.write("');\"><img src=\"");
      out.print(styleType);
      out.write("common/page_prio.gif\" alt=\"前一页\" border=\"0\"></a>\r\n            ");
}else{ 
      out.write("\r\n              <img src=\"");
      out.print(styleType);
      out.write("common/page_first.gif\" alt=\"首页\" border=\"0\">\r\n              <img src=\"");
      out.print(styleType);
      out.write("common/page_prio.gif\" alt=\"前一页\" border=\"0\">\r\n            ");
}
      out.write("\r\n            ");
 if (current_page < page_count){
       
      out.write("\r\n              <a href=\"javaScript:Page_bottom('");
      out.print(sfile);
      out.write("?page=");
      out.print(current_page + 1);
      out.write("');\"><img src=\"");
      out.print(styleType);
      out.write("common/page_next.gif\" alt=\"后一页\" border=\"0\"></a>\r\n              <a href=\"javaScript:Page_bottom('");
      out.print(sfile);
      out.write("?page=");
      out.print(page_count);
      out.write("');\"><img src=\"");
      out.print(styleType);
      out.write("common/page_last.gif\" alt=\"尾页\" border=\"0\"></a>&nbsp;\r\n            ");
}else{
      out.write("\r\n              <img src=\"");
      out.print(styleType);
      out.write("common/page_next.gif\" alt=\"后一页\" border=\"0\">\r\n              <img src=\"");
      out.print(styleType);
      out.write("common/page_last.gif\" alt=\"尾页\" border=\"0\">\r\n            ");
}
      out.write("\r\n              转<input type=text class=\"tex2\" size=3 name=\"page\" onMouseOver=\"this.focus()\" onFocus=\"this.select()\"  value=\"");
      out.print(current_page);
      out.write("\" maxlength=3>\r\n              页<input type=\"submit\" value=\"\" name=\"B1\" class=\"buttonGo\">\r\n<script language=\"Javascript\">\r\n// 分页\r\n    function  Page_bottom(url)\r\n    {\r\n         form2.action = url;\r\n         form2.target = \"_self\";\r\n         form2.submit();\r\n   }\r\n</script>");
      out.write("</td>\r\n          </tr>\r\n          <input type=\"hidden\"  name=\"BoardID\" value=\"");
      out.print(BoardID);
      out.write("\">\r\n        </form>\r\n      </table>\r\n    </td>\r\n  </tr>\r\n</table>\r\n\r\n");

      // Hidden loading overlay that the script functions reveal before navigating; its image URL
      // is built as an absolute URL from the request's server name, port and context path.
      out.write("\r\n<div id=\"MSG\" style=\"position:absolute; top:200; left:20; z-index:10; visibility:hidden\">\r\n        <TABLE WIDTH=100% BORDER=0 CELLSPACING=0 CELLPADDING=0>\r\n        <TR>\r\n        <td width=30%></td>\r\n        <TD bgcolor=#58a3cb>\r\n        <TABLE WIDTH=100% height=70 BORDER=0 CELLSPACING=2 CELLPADDING=0>\r\n        <TR><td bgcolor=#eeeeee align=center>正在处理, 请稍候<img src=\"http://");
      out.print(serverName);
      out.write(':');
      out.print(PortNumber);
      out.write('/');
      out.print(path);
      out.write("/share/loading.gif\" ></td></tr>\r\n        </table>\r\n        </td>\r\n        <td width=30%></td>\r\n        </tr>\r\n        </table>\r\n</div>\r\n");

      // Page script: goUrl, ChangeType and the paging functions reveal the MSG overlay, then
      // navigate or submit. CheckSearch refuses to submit until both a search field and a key are
      // filled in. The Page_top and Page_bottom defined here come after the inline copies, so
      // these versions, which also show the overlay, are the ones in effect.
      out.write("\r\n </body>\r\n</html>\r\n\r\n<script Language=\"javaScript\">\r\n    function goUrl(url) {\r\n        MSG.style.visibility = \"visible\";\r\n        document.location.href= url;\r\n    }\r\n\r\n    //选择论坛类型\r\n    function ChangeType(url) {\r\n        MSG.style.visibility = \"visible\";\r\n        document.location.href= url;\r\n    }\r\n\r\n   //查询\r\n   function  CheckSearch(theForm)\r\n   {\r\n        if (theForm.searchFieldName.value == \"\")\r\n        {\r\n             alert (\"请选择查询字段！\");\r\n             theForm.searchFieldName.focus();\r\n             return false;\r\n        }\r\n        if (theForm.searchKey.value == \"\")\r\n        {\r\n             alert (\"请输入查询内容！\");\r\n             theForm.searchKey.focus();\r\n             return false;\r\n        }\r\n       MSG.style.visibility = \"visible\";\r\n       theForm.action=\"bbs_best.jsp\";\r\n       theForm.target=\"_self\";\r\n       theForm.submit();\r\n   }\r\n   // 分页\r\n   function  Page_top(url)\r\n   {\r\n                MSG.style.visibility = \"visible\";\r\n        form1.action = url;\r\n        form1.target = \"_self\";\r\n        form1.submit();\r\n   }\r\n   function  Page_bottom(url)\r\n   {\r\n        MSG.style.visibility = \"visible\";\r\n        form2.action = url;\r\n        form2.target = \"_self\";\r\n        form2.submit();\r\n   }\r\n\r\n        function OpenWindows(url)\r\n        {\r\n             var\r\n           newwin=window.open(url,\"_blank\",\"toolbar=no,location=no,directories=no,status=no,menubar=no,scrollbars=yes,resizable=yes,top=30,left=30,width=600,height=480\");\r\n           return false;\r\n         }\r\n\r\n        function OpenSmallWindows(url)\r\n        {\r\n             var\r\n                 newwin=window.open(url,\"_blank\",\"toolbar=no,location=no,directories=no,status=no,menubar=no,scrollbars=yes,resizable=yes,top=50,left=120,width=480,height=320\");\r\n                 return false;\r\n         }\r\n</script>\r\n");

}catch(SQLException e){
  // Database errors are printed into the page through Format.toHtml rather than sent to the error
  // handler.
  out.println("错误信息:" + Format.toHtml(e.getMessage()));
}catch(Exception ex){
  out.println("一般错误信息：" + Format.toHtml(ex.getMessage()));
}finally{
  // Closes the last connection opened in this stage, whether rendering finished or failed part
  // way.
  if (conn != null) conn.close();
}

      out.write("\r\n");
    } catch (Throwable t) {
      // On any uncaught Throwable, partial output still in the buffer is discarded, and
      // handlePageException deals with the error.
      out = _jspx_out;
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      // Runs on every exit, including the early return after the logout redirect, so any page
      // context that was obtained is returned to the factory.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
