/*
 * Deletes the boards whose C_id values were checked on the list page, together with their
 * OA_BBS_Detail rows. It does this only for a logged-in user who manages the section resolved from
 * second_barid or the session's BarInfor. The login and permission steps match the board-add page:
 * a missing user is redirected to logout.jsp, and a non-manager gets an alert and history.go(-1).
 * After deleting, an alert reports success or the DeleteData error, and the script navigates back
 * to bbs_board_list.jsp at the page number that was submitted.
 */
package org.apache.jsp;

import com.ijipin.database.DataConn;
import com.ijipin.database.DeleteData;
import com.ijipin.property.Module;
import com.ijipin.system.Bar;
import com.ijipin.system.BarInfor;
import com.ijipin.system.Right;
import com.ijipin.system.UserInfor;
import com.ijipin.tool.Convert;

import java.lang.reflect.Array;
import java.net.URLEncoder;
import java.util.List;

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

public class bbs_0005fboard_0005fdelete$jsp extends HttpJspBase {

	private static boolean _jspx_inited = false;

	public final void _jspx_init() throws JspException {
	}

	public void _jspService(HttpServletRequest request,
			HttpServletResponse response) throws java.io.IOException,
			ServletException {

		JspFactory _jspxFactory = null;
		PageContext pageContext = null;
		HttpSession session = null;
		ServletContext application = null;
		ServletConfig config = null;
		JspWriter out = null;
		Object page = this;

		HttpSession session1 = null;

		UserInfor oUserInfor = null;
		String strUserCode = "",strYHMC="";
		boolean blnAllowed = false;
		
		int iLMID=0; //当前栏目标识
		BarInfor oBarInfor = null;
		Bar oBar=null;
		Right oRight=null;
		
		Module modules = null;
		List listModule = null;
		
		String strControlPage="";
		
		String strUrlLink = "";

		try {
			if (_jspx_inited == false) {
				synchronized (this) {
					if (_jspx_inited == false) {
						_jspx_init();
						_jspx_inited = true;
					}
				}
			}
			_jspxFactory = JspFactory.getDefaultFactory();
			response.setContentType("text/html;charset=gb2312");
			pageContext = _jspxFactory.getPageContext(this, request, response,
					"", true, 8192, true);
			application = pageContext.getServletContext();
			config = pageContext.getServletConfig();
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

			oUserInfor = null;
			strUserCode = "";
			blnAllowed = false;
			
			iLMID=0; //当前栏目标识
			oBarInfor = null;
			oBar=null;
			oRight=null;
			strControlPage="";
			
			oUserInfor = (UserInfor) session.getAttribute("UserInfor");
			String strcPath = "";
			strcPath = request.getContextPath();
			String strServer = "";
			strServer = request.getServerName();

			String strServerPort = "";
			strServerPort = Integer.toString(request.getServerPort());

			if (oUserInfor == null || oUserInfor.getYGID() == 0) {
				String strLogout = "";
				strLogout = strcPath + "/logout.jsp";

				response.sendRedirect(strLogout);
				return;
			}


			iLMID= Integer.parseInt(Convert.toZeroStr(request.getParameter("second_barid")));
			
			oBarInfor=(BarInfor)session.getAttribute("BarInfor");
			
			// The session's LMID replaces iLMID only when the request gave 0 and the session holds
			// a nonzero LMID.
			if((oBarInfor==null||oBarInfor.getLMID()==0 || oBarInfor.getLMID()!=iLMID || iLMID==0) && (oBarInfor!=null && oBarInfor.getLMID()!=0) && iLMID==0) 
				iLMID=oBarInfor.getLMID();
			
			// An iLMID that stays 0 skips the lookup, so blnAllowed stays false and access is
			// refused.
			if(iLMID!=0){
				oBarInfor=null;				
				DataConn oDataConn=new DataConn();	
				try {
				oBar=new Bar(oDataConn);
				oBarInfor=oBar.getInfor(iLMID);
				if(oBarInfor!=null){
					session.setAttribute("BarInfor",oBarInfor);
					oBar.getParentBarName(iLMID);
					oBarInfor.getLMMC();
				}
				
				oRight=new Right(oDataConn);
				// Both deletes run only when this returns true.
				blnAllowed = oRight.isBarManager(oUserInfor.getYGID(),iLMID);
				
				modules=new Module(oDataConn);
				listModule=modules.getList("SXLM="+iLMID + " order by SXSX");
				listModule.iterator();
				} finally {
				oDataConn.close();
				}
			}

			out.write("\r\n");
			out.write("\r\n");

if( blnAllowed ){
	

			out.write("\r\n");

	String strPage = "";
	strPage = request.getParameter("page");
	
	String strChk = "0";
		String[] aspChk = request.getParameterValues("C_id");
		// No C_id values give a length of 0, and the loop adds nothing.
		int iLength = aspChk == null ? 0 : Array.getLength(aspChk);
	// The list starts with 0, so the IN clause is never empty. For example, C_id values 3, x and 7
	// give "0,3,7", and no valid ids give "0".
	for(int iMyIndex =0; iMyIndex<iLength; iMyIndex++){
		// only numeric ids go into the SQL condition
		if(aspChk[iMyIndex].matches("-?\\d+"))
			strChk = strChk + "," + aspChk[iMyIndex];
	}

	// This page reads 0 from DeleteData.delete as success.
	int iResult = 0;
	String strBackPage = "";
	String strOperateMessage = "";
	
	//	delete record with condition
	DataConn oDataConn = null;
	DeleteData oDeleteData = null;
	
	oDataConn = new DataConn();	
	try {
	oDeleteData = new DeleteData(oDataConn);
	
	//	delete from OA_BBS_Board
	iResult = oDeleteData.delete("OA_BBS_Board"," BoardID in ("+strChk+") ");
	//	delete from OA_BBS_Detail, once the boards are gone
	if( iResult==0) iResult = oDeleteData.delete("OA_BBS_Detail"," BoardID in ("+strChk+") ");
	
	
	// The page number is URL-encoded as GB2312. A missing page parameter becomes "null" through
	// String.valueOf, which gives page=null.
	strBackPage = "bbs_board_list.jsp?page=" + URLEncoder.encode(String.valueOf(strPage), "GB2312");

	out.println("<Script Language='javaScript'>");
	// Success needs both deletes to return 0. Otherwise the error message comes from the delete
	// that failed, since a failed board delete skips the detail delete.
	if( iResult==0){
		out.println("alert('删除操作成功');");
	}else{
		out.println("alert('删除操作失败,错误信息:"+oDeleteData.getErrorMessage()+"');");		
	}
	out.println("document.location.href=\"" + strBackPage + "\"");
	out.println("</Script>");
	} finally {
	// The finally block closes the connection even if a delete or the script output throws.
	oDataConn.close();
	}


} else{

	// This alert is shown to users who do not manage iLMID and also when no nonzero iLMID was
	// resolved.
	out.println("<Script Language='javaScript'>");
out.println("alert('对不起,你没有相应的访问权限!')");
out.println("history.go(-1);");
	out.println("</Script>");

}

		} catch (Throwable t) {
			// Buffered output is dropped before the exception goes to handlePageException, and the
			// page context is released in the finally block on every path.
			if (out != null && out.getBufferSize() != 0)
				out.clearBuffer();
			if (pageContext != null)
				pageContext.handlePageException(t);
		} finally {
			if (_jspxFactory != null)
				_jspxFactory.releasePageContext(pageContext);
		}
	}
}
