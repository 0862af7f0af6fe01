/*
 * Marks selected posts of one board by setting TJWZ to 1, for users who manage the current module.
 * A request needs a session user with a nonzero YGID, or it is redirected to logout. The module
 * number comes from the second_barid parameter or, when that is 0, from the BarInfor kept in the
 * session. The module is then read from the database and stored back in the session, and the
 * manager check decides whether the update runs. A manager gets a script that alerts and goes to
 * bbs_list_del.jsp with the same page and BoardID; anyone else gets an alert and is sent back.
 */
package org.apache.jsp;

import com.ijipin.database.DataConn;
import com.ijipin.database.UpdateData;
import com.ijipin.property.Module;
import com.ijipin.system.Bar;
import com.ijipin.system.BarInfor;
import com.ijipin.system.Right;
import com.ijipin.system.UserInfor;
import com.ijipin.tool.Convert;

import java.io.IOException;
import java.lang.reflect.Array;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.JspException;

public class bbs_0005flist_0005fTJCheckok$jsp extends HttpJspBase {
    private static boolean _jspx_inited = false;

    public final void _jspx_init() throws JspException {
    }

    //只接受整数，防止请求参数改变SQL语句
    private static String toSqlInt(String value) {
        // Turns a request value into text that can sit unquoted in SQL: a trimmed optional minus
        // sign followed by digits passes unchanged, and anything else, null included, becomes the
        // SQL word null. Example: " 42 " gives "42", while "4a" gives "null", so the list becomes
        // "AnnounceID in (0,null)". Digits are not range checked, so a very long number passes
        // through as text.
        if (value == null) return "null";
        String trimmed = value.trim();
        return trimmed.matches("-?\\d+") ? trimmed : "null";
    }

    public void _jspService(HttpServletRequest request, HttpServletResponse response)
            throws IOException, ServletException {

        JspFactory _jspxFactory = null;
        PageContext pageContext = null;
        HttpSession session = null;
        JspWriter out = null;


        try {
            // The static flag is shared by all requests, so the empty _jspx_init runs once per
            // class load; the second check inside the lock keeps two first requests from both
            // running it.
            if (!_jspx_inited) {
                synchronized (this) {
                    if (!_jspx_inited) {
                        _jspx_init();
                        _jspx_inited = true;
                    }
                }
            }
            _jspxFactory = JspFactory.getDefaultFactory();
            response.setContentType("text/html;charset=gb2312");
            // Gets a page context with no error page, a session, an 8192-character buffer and
            // autoflush on; the session and writer used below come from it.
            pageContext = _jspxFactory.getPageContext(this, request, response,
                        	"", true, 8192, true);
            session = pageContext.getSession();
            out = pageContext.getOut();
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

            DataConn conn = null;
            UpdateData udr = null;

  	//判断用户权限
  	UserInfor uinfo;
  	uinfo = (UserInfor) session.getAttribute("UserInfor");
  	String serverPath = request.getContextPath();
	String serverName = request.getServerName() ;
	String serverPort = Integer.toString(request.getServerPort());
	
  	
  	// Without a logged-in user the request ends here, and the outer finally still releases the
  	// page context.
  	if (uinfo==null || uinfo.getYGID() == 0)
  	{
  		response.sendRedirect(serverPath+ "/logout.jsp");
  		return;
  	}

	//获得校验系统内部隐藏参数second_barid的值。
	int second_barid = Integer.parseInt( Convert.toZeroStr( request.getParameter( "second_barid" ) ) ) ;	
	//如果获得的second_barid值为0，则取session变量BarInfor中的模块编号。
	BarInfor BarInforT = (BarInfor)session.getAttribute( "BarInfor" ) ;
	// The whole test reduces to this: the session BarInfor exists with a nonzero LMID and
	// second_barid is 0. Example: no parameter and a cached LMID of 12 make second_barid 12, while
	// a parameter of 7 is kept even if the cache holds 12.
	if(	(BarInforT == null  || BarInforT.getLMID() == 0 || BarInforT.getLMID() != second_barid
			|| second_barid == 0)  && BarInforT != null && BarInforT.getLMID() != 0 && second_barid == 0 ){
			second_barid = BarInforT.getLMID() ;
		}	
	//根据获得的LMID（模块编号）去数据库中读取该模块的详细信息（该模块的模块名称、上一模块名称）
	String SMMC = "" ;
	String LMMC = "" ;
	boolean IsBarManager = false ;
	// With no module number no database work is done and IsBarManager stays false, so the page
	// falls through to the no-permission script.
	if ( second_barid != 0 ){	
		conn = new DataConn() ;
		try {
		Bar bar = new Bar( conn ) ;
		//取得模块详细信息
		BarInfor barInfor = bar.getInfor(second_barid) ;		
		if( barInfor != null ){
			// Storing the freshly read module lets later requests that omit second_barid fall back
			// to it through the test above.
			session.setAttribute( "BarInfor" , barInfor ) ;
			//取上一模块名称
		   SMMC = bar.getParentBarName( second_barid ) ;	
		   LMMC = barInfor.getLMMC() ;							
		}
		
		//判断登录人员的模块管理权限。如果是该模块的管理人员，则该选项为true
		Right right = new Right( conn ) ;
		IsBarManager = right.isBarManager( uinfo.getYGID() , second_barid ) ;
		Module Module=new Module(conn);
		Module.getList("SXLM="+second_barid+" order by SXSX").iterator();
		} finally {
	// Runs even when a lookup throws; the exception then reaches the outer catch.
	conn.close() ;     
		}
	}

	out.write("\r\n");
	out.write("\r\n\r\n");

	if (IsBarManager) {

	String BoardID=request.getParameter("BoardID");
	String page=request.getParameter("page");

    String TopicID="0";
    String C_id[]=null;
    int ncount=0;

    // Each filtered C_id is appended after a leading 0, so the IN list is never empty. Example:
    // {"5","7"} gives "0,5,7", and no C_id gives just "0".
    C_id=request.getParameterValues("C_id");
    ncount=C_id==null?0:Array.getLength(C_id);
    for(int i1=0;i1<ncount;i1++)
    {
       TopicID+=","+toSqlInt(C_id[i1]);
    }

	conn=new DataConn();
	try {
	//=====基本属性定义
	String strTable="OA_BBS_Detail";//操作表名称
	String strField=" TJWZ = 1 ";  //信息内容和值
	// Only posts of the given board are marked; a non-integer BoardID becomes "BoardID=null",
	// which matches no row.
	String strWhere = "  AnnounceID in ("+TopicID+") "+"  and  BoardID="+toSqlInt(BoardID);
	int ln=0;
	udr=new UpdateData(conn);
	ln=udr.update(strTable,strField,strWhere);

	// String.valueOf turns a missing page or BoardID into the text "null" before gb2312 URL
	// encoding, so the back link always carries both parameters.
	String PaBack="bbs_list_del.jsp?page="+java.net.URLEncoder.encode(String.valueOf(page),"gb2312")+"&BoardID="+java.net.URLEncoder.encode(String.valueOf(BoardID),"gb2312");
	out.println("<Script Language='javaScript'>");
	if (ln ==0) out.println("alert('操作成功');");
	else out.println("alert('操作失败');");
	out.println("document.location.href=\""+PaBack+"\"");
	out.println("</Script>");
	} finally {
	conn.close();
	}

}
else
{
	     out.println("<Script Language='javaScript'>");
	       out.println("alert('对不起,你没有相应的访问权限!')"); 
	       out.println("history.go(-1);");
	       out.println("</Script>");
	    }

      } catch (Throwable t) {
        // Discards partial output so that page exception handling starts from an empty buffer.
        if (out != null && out.getBufferSize() != 0)
          out.clearBuffer();
        if (pageContext != null) pageContext.handlePageException(t);
      } finally {
        if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
      }
  }
}
