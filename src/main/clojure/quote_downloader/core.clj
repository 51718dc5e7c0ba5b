(ns quote-downloader.core
  (:require [clojure.java.io :as io]))

(defn- quote-url
  "The address of symbol's daily quotes: the quote.url format string, read at each call."
  [symbol]
  (format (System/getProperty "quote.url" "https://stooq.com/q/d/l/?s=%s&i=d") symbol))

(defn -main
  "Downloads each symbol's daily quotes and saves them as SYMBOL.csv."
  [& symbols]
  (if (empty? symbols)
    (println "Usage: calrevo.core SYMBOL ...")
    (doseq [symbol symbols
            :let [file (str symbol ".csv")]]
      (try
        (let [quotes (with-open [in (io/input-stream (quote-url symbol))]
                       (.readAllBytes in))]
          (io/copy quotes (io/file file))
          (println "Saved" file))
        (catch Exception e
          (println symbol "failed:" (str e)))))))
