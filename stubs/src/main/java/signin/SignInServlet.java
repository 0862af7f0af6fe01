/*
 * Stand-in for the office system's sign-in, which is not part of the forum module. It asks
 * no password. /login.jsp?YGZH=<account> puts that employee of XT_YGB into the session as
 * "UserInfor"; /logout.jsp ends the session.
 */
package signin;

import com.ijipin.database.DataConn;
import com.ijipin.system.UserInfor;

import java.io.IOException;
import java.io.PrintWriter;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class SignInServlet extends HttpServlet {

    protected void doGet(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        response.setContentType("text/plain;charset=UTF-8");
        PrintWriter out = response.getWriter();
        if ("/logout.jsp".equals(request.getServletPath())) {
            HttpSession session = request.getSession(false);
            if (session != null) {
                session.invalidate();
            }
            out.println("signed out");
            return;
        }
        String account = request.getParameter("YGZH") == null ? "" : request.getParameter("YGZH").trim();
        try {
            DataConn dataConn = new DataConn();
            try {
                PreparedStatement statement = dataConn.getConnection().prepareStatement(
                        "select YGID, YGXM from XT_YGB where YGZH = ?");
                statement.setString(1, account);
                ResultSet resultSet = statement.executeQuery();
                if (account.length() == 0 || !resultSet.next()) {
                    out.println("no employee has the account '" + account + "': nobody signed in");
                    return;
                }
                UserInfor user = new UserInfor();
                user.setYGID(resultSet.getInt("YGID"));
                user.setYGXM(resultSet.getString("YGXM"));
                user.setYGZH(account);
                user.setPFLJ("../skin/image1/");
                request.getSession().setAttribute("UserInfor", user);
                out.println("signed in: " + user.getYGXM() + " (" + account + ")");
            } finally {
                dataConn.close();
            }
        } catch (SQLException e) {
            throw new ServletException(e);
        }
    }
}
