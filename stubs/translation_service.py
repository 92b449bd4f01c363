"""Stand-in for the Translation Service, a server that can't be had here.

Serves the two export endpoints that TranslationServiceClientImpl calls, from a JSON data file
read on each request:  python3 stubs/translation_service.py [port] [data file]
The data file maps project name -> {"id", "platforms": platform name -> {"id", "defaultLang",
"translations": language -> module -> key -> text}}.
"""
import json
import sys
from datetime import datetime, timezone
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from pathlib import Path
from urllib.parse import unquote, urlsplit

PORT = int(sys.argv[1]) if len(sys.argv) > 1 else 8089
DATA_FILE = Path(sys.argv[2]) if len(sys.argv) > 2 else Path(__file__).with_name("translations.json")


def export(project_name, platform_name, with_defaults):
    project = json.loads(DATA_FILE.read_text(encoding="utf-8")).get(project_name)
    platform = project and project["platforms"].get(platform_name)
    if not platform:
        return None
    translations = platform["translations"]
    if with_defaults:
        # multiExport completes each language with the default language's keys it lacks.
        defaults = translations.get(platform["defaultLang"], {})
        translations = {language: {module: {**defaults.get(module, {}), **modules.get(module, {})}
                                   for module in {**defaults, **modules}}
                        for language, modules in translations.items()}
    return {"data": {"defaultLang": platform["defaultLang"], "timestamp": datetime.now(timezone.utc).isoformat(),
                     "projectId": project["id"], "platformId": platform["id"], "translations": translations}}


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        parts = [unquote(part) for part in urlsplit(self.path).path.split("/")]
        body = None
        if len(parts) == 6 and parts[1] == "projects" and parts[3] == "platforms" \
                and parts[5] in ("nameExport", "multiExport"):
            body = export(parts[2], parts[4], parts[5] == "multiExport")
        status = 200 if body else 404
        payload = json.dumps(body or {"error": {"message": f"No translations found for {self.path}"}}).encode()
        self.send_response(status)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(payload)))
        self.end_headers()
        self.wfile.write(payload)


if __name__ == "__main__":
    print(f"Translation Service stand-in on http://localhost:{PORT}, data from {DATA_FILE}", flush=True)
    ThreadingHTTPServer(("localhost", PORT), Handler).serve_forever()
