/*
 * Answers the calls of the locator's proxy over HTTP in this JVM, keeping objects in a map from
 * search path to object in insertion order and printing each change.
 */
import com.cognos.developer.schemas.bibus._3.Account;
import com.cognos.developer.schemas.bibus._3.AddOptions;
import com.cognos.developer.schemas.bibus._3.BaseClass;
import com.cognos.developer.schemas.bibus._3.CognosReportNetPortType;
import com.cognos.developer.schemas.bibus._3.DeploymentOption;
import com.cognos.developer.schemas.bibus._3.DeploymentOptionPackageInfo;
import com.cognos.developer.schemas.bibus._3.Folder;
import com.cognos.developer.schemas.bibus._3.ImportDeployment;
import com.cognos.developer.schemas.bibus._3.MultilingualToken;
import com.cognos.developer.schemas.bibus._3.MultilingualTokenProp;
import com.cognos.developer.schemas.bibus._3.PackageDeploymentInfo;
import com.cognos.developer.schemas.bibus._3.PropEnum;
import com.cognos.developer.schemas.bibus._3.QueryOptions;
import com.cognos.developer.schemas.bibus._3.Sort;
import com.cognos.developer.schemas.bibus._3.StringProp;
import com.cognos.developer.schemas.bibus._3.UpdateActionEnum;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*
 * Stand-in for the Cognos ReportNet server, a host that is not rebuilt here. It answers the calls
 * that the port of CognosReportNetServiceLocator sends, on 127.0.0.1 at the port given, on any path.
 * The content store is kept in memory, search path to object, and each change is printed.
 */
public class CognosServerStandIn implements CognosReportNetPortType, HttpHandler {
	private final Map<String, BaseClass> store = new LinkedHashMap<String, BaseClass>();
	private final Map<String, String> users = new HashMap<String, String>();
	private String session;

	public static void main(String[] args) throws IOException {
		CognosServerStandIn standIn = new CognosServerStandIn();
		standIn.store.put("/content", new Folder());
		standIn.store.put("/adminFolder", new Folder());
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/", standIn);
		server.start();
		System.out.println("Cognos stand-in listening on 127.0.0.1:" + args[0]);
	}

	public synchronized void handle(HttpExchange exchange) throws IOException {
		Object answer;
		try {
			Object[] call = (Object[]) new ObjectInputStream(exchange.getRequestBody()).readObject();
			session = exchange.getRequestHeaders().getFirst("Session");
			if (!call[0].equals("logon") && !users.containsKey(session)) {
				throw new RemoteException("The session is not logged on");
			}
			Method method = CognosReportNetPortType.class.getMethod((String) call[0], (Class<?>[]) call[1]);
			answer = method.invoke(this, (Object[]) call[2]);
		} catch (InvocationTargetException e) {
			answer = e.getCause() instanceof RemoteException ? e.getCause() : new RemoteException(e.getCause().toString());
		} catch (RemoteException e) {
			answer = e;
		} catch (Exception e) {
			answer = new RemoteException(e.toString());
		}
		exchange.sendResponseHeaders(200, 0);
		try (ObjectOutputStream out = new ObjectOutputStream(exchange.getResponseBody())) {
			out.writeObject(answer);
		}
	}

	/**
	 * Any non-empty username is accepted and the namespace and password are ignored, unlike
	 * Cognos, which checks the credentials against the namespace.
	 */
	public void logon(String credentialXML) throws RemoteException {
		Matcher user = Pattern.compile("<username>(.*)</username>").matcher(credentialXML);
		if (!user.find() || user.group(1).isEmpty()) {
			throw new RemoteException("Logon refused: no username");
		}
		users.put(session, user.group(1));
		System.out.println("Logged on " + user.group(1));
	}

	public void logoff() {
		System.out.println("Logged off " + users.remove(session));
	}

	/**
	 * Only "~" and paths of the form path//kind are understood, and props, sort and options are
	 * ignored, unlike Cognos, which takes the full search path syntax, sorts and returns just the
	 * asked-for properties.
	 */
	public BaseClass[] query(String searchPath, PropEnum[] props, Sort[] sortBy, QueryOptions options) {
		if (searchPath.equals("~")) {
			return new BaseClass[] { new Account() };
		}
		String[] pathAndKind = searchPath.split("//");
		List<BaseClass> found = new ArrayList<BaseClass>();
		for (Map.Entry<String, BaseClass> entry : store.entrySet()) {
			if (entry.getKey().startsWith(pathAndKind[0] + "/") && entry.getKey().matches(".*/" + pathAndKind[1] + "\\[@name='[^']*'\\]")) {
				found.add(entry.getValue());
			}
		}
		return found.toArray(new BaseClass[0]);
	}

	public void add(String parentPath, BaseClass[] objects, AddOptions options) throws RemoteException {
		if (!store.containsKey(parentPath)) {
			throw new RemoteException("No object at " + parentPath);
		}
		for (BaseClass object : objects) {
			String kind = object.getClass().getSimpleName();
			object.setDefaultName(new StringProp());
			object.getDefaultName().setValue(englishName(object.getName().getValue()));
			String path = parentPath + "/" + Character.toLowerCase(kind.charAt(0)) + kind.substring(1) + "[@name='" + object.getDefaultName().getValue() + "']";
			if (store.containsKey(path) && options.getUpdateAction() == UpdateActionEnum.update) {
				System.out.println("Kept " + path);
			} else {
				System.out.println((store.put(path, object) == null ? "Added " : "Replaced ") + path);
			}
		}
	}

	public void add(String parentPath, BaseClass object, AddOptions options) throws RemoteException {
		add(parentPath, new BaseClass[] { object }, options);
	}

	public String _import(String searchPath, DeploymentOption[] options) throws RemoteException {
		if (!(store.get(searchPath) instanceof ImportDeployment)) {
			throw new RemoteException("No import deployment at " + searchPath);
		}
		String imported = "";
		for (DeploymentOption option : options) {
			System.out.println("Deployment option " + option.getName());
			if (option instanceof DeploymentOptionPackageInfo) {
				for (PackageDeploymentInfo info : ((DeploymentOptionPackageInfo) option).getValue()) {
					BaseClass pack = new BaseClass();
					pack.setName(new MultilingualTokenProp());
					pack.getName().setValue(info.getSourceName());
					pack.setDefaultName(new StringProp());
					pack.getDefaultName().setValue(englishName(info.getSourceName()));
					String path = "/content/package[@name='" + pack.getDefaultName().getValue() + "']";
					store.put(path, pack);
					System.out.println("Imported " + path);
					imported += " " + path;
				}
			}
		}
		return "Imported" + imported + " from " + searchPath;
	}

	private static String englishName(MultilingualToken[] tokens) {
		for (MultilingualToken token : tokens) {
			if ("en-us".equals(token.getLocale())) {
				return token.getValue();
			}
		}
		return null;
	}
}
