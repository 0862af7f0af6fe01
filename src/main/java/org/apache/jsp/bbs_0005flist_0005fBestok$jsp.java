/*
 * Marks selected posts as best for a board. After the login check and the column lookup, a user
 * who manages the resolved column gets an update that sets IsBest to 1 in OA_BBS_Detail for every
 * numeric C_id on the given BoardID. The reply is a script that alerts success or failure and
 * moves to bbs_list_del.jsp, carrying the incoming page and BoardID values. A non-manager, or a
 * request whose column ID resolves to 0, gets an alert and a step back in history.
 */
package org.apache.jsp;

import com.ijipin.database.UpdateData;
import com.ijipin.system.Bar;
import com.ijipin.system.BarInfor;
import com.ijipin.system.Right;
import com.ijipin.system.UserInfor;
import com.ijipin.tool.Convert;

import java.io.IOException;
import java.lang.reflect.Array;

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

public class bbs_0005flist_0005fBestok$jsp extends HttpJspBase {


private static boolean _jspx_inited = false;
  public final void _jspx_init() throws JspException {
  }
  public void _jspService(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
    JspFactory _jspxFactory = null;
    PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;
    JspWriter _jspx_out = null;


    try {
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
      // The 8192-character buffer keeps the 32 characters of line breaks below uncommitted, so
      // sendRedirect can still run after them.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			"", true, 8192, true);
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

      
				UserInfor UserInfor = (UserInfor)session.getAttribute("UserInfor"); //保存的用户身份信息（UserInfor对象）

				String company = "";
				String tel = "";
				boolean right = false;
				int right_id = 0;
				BarInfor BarInfor;
				int sublmid = 0;
				String BarName = "";
	
				String Contextpath = request.getContextPath();//当前目录
		        
				String servername = request.getServerName();//当前的服务器名
				String serverport = Integer.toString(request.getServerPort());//当前的服务器端口
				// Both a missing attribute and a user ID of 0 end the request before any database
				// work.
				if(UserInfor==null || UserInfor.getYGID()==0){//判断用户身份信息是否为空
					response.sendRedirect(Contextpath+"/logout.jsp");
					return;
				}
				
	
				// The request value is used when it is nonzero. When it is 0, the session column's
				// LMID is used if that LMID is nonzero. So 0 with session LMID 12 gives 12, and 7
				// with LMID 12 gives 7.
				sublmid = Integer.parseInt( Convert.toZeroStr(request.getParameter("second_barid")));//取得二级栏目ID
				BarInfor TempBar = (BarInfor)session.getAttribute("BarInfor");
				if(TempBar!=null&&TempBar.getLMID()!= 0&&TempBar.getLMID()==sublmid&&sublmid != 0)
				{
					//已经存在子栏目，不做处理
				}
				else
				{
					if(TempBar!=null&&TempBar.getLMID()!= 0&&sublmid == 0)
					{
						sublmid = TempBar.getLMID();
					}
				}

		
				if(sublmid!=0)
				{
					com.ijipin.database.DataConn DataCon = new com.ijipin.database.DataConn();
					try {
					Bar SubBar = new Bar(DataCon);	
					BarInfor = SubBar.getInfor(sublmid);//取出子栏目信息
					//将子栏目信息保存
					if(BarInfor!=null){ 
						session.setAttribute("BarInfor",BarInfor);
						String RealBarName="";
						RealBarName = SubBar.getParentBarName(sublmid);//得到上级栏目名
						BarName = BarInfor.getLMMC();//得到子栏目显示名称
						
					}
					com.ijipin.system.Right SubRight = new Right(DataCon);
					// This database answer is the only thing that opens the update branch below.
					right = SubRight.isBarManager(UserInfor.getYGID(),sublmid);	

					com.ijipin.property.Module SubModuleSet = new com.ijipin.property.Module(DataCon);
					//得到模块列表
					SubModuleSet.getList("SXLM="+sublmid+" order by SXSX").iterator();
					} finally {
					DataCon.close();
					}
				}
				
	
				boolean right_sublm = right;//子栏目管理权限标记

		
					out.write("\r\n");
					out.write("\r\n\r\n");
					
					if(right_sublm)  //==============管理权限
					{
						String pageNo = request.getParameter("page");
						
						
						String BoardID = request.getParameter("BoardID");//接收参数
						
						// The leading 0 keeps the IN list valid. No C_id values give in (0), and
						// the values 3, abc and 8 give in (0,3,8).
						String C_id = "0";
						String[] C_ids = request.getParameterValues("C_id");
						 
						int uan=C_ids==null?0:Array.getLength(C_ids);
						String TPTitle="";
						String Msg = "";
						String str ="";
						for(int i=0;i<uan;i++)
						{
							//只接受数字ID，防止SQL注入
							if(C_ids[i].matches("-?\\d+"))
								C_id = C_id + "," + C_ids[i];
						}
						
						com.ijipin.database.DataConn DataCon = new com.ijipin.database.DataConn();
						try {
						String Field = " IsBest = 1 ";
						// A BoardID that is null or not all digits makes the condition BoardID=0,
						// which limits which rows the update can touch.
						String sql_tj= "  AnnounceID in ("+C_id+")   and  BoardID="+(BoardID!=null&&BoardID.matches("-?\\d+")?BoardID:"0");
						String TableName="OA_BBS_Detail";
						UpdateData Update = new UpdateData(DataCon);
						// A return of 0 is read as success.
						int ops = Update.update(TableName,Field,sql_tj);
						// String.valueOf turns a missing page or BoardID into the text null, so
						// the link then carries page=null or BoardID=null.
						str = "bbs_list_del.jsp?page="+java.net.URLEncoder.encode(String.valueOf(pageNo),"gb2312")+"&BoardID="+java.net.URLEncoder.encode(String.valueOf(BoardID),"gb2312");
						
						// The script is opened here but finished after the finally block. If the
						// update throws, the outer catch clears the buffer and the half-written
						// script is dropped.
						out.println("<Script Language='javaScript'>");
						if(ops==0)
						{
							out.println("alert('操作成功');");
						}
						else
						{
							out.println("alert('操作失败');");
						}
						} finally {
						DataCon.close();
						}
						out.println("document.location.href=\""+ str + "\"");
						out.println("</Script>");
					}  //============================管理权限
					else{
						// Reached both by a non-manager and by any request whose column ID
						// resolved to 0.
						out.println("<Script Language='javaScript'>");
						out.println("alert('对不起,你没有相应的访问权限!')");//无权限信息
						out.println("history.go(-1);");
						out.println("</Script>");		
					}



    } catch (Throwable t) {
      // Clears the buffered output before the page context handles the error.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
